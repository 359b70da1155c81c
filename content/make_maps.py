#!/usr/bin/env python3
"""Writes the shipped map regions and models (run from the project folder: python3 content/make_maps.py).

Ids (the definitions name them): walls 0 = wall (blocks), 1 = doorframe; roof 0; objects 0 =
tree (1x1, model "tree"), 1 = table (2x1, model "table"); tiles 0 = road, 2 = floor. The builder
itself fills blank regions with tiles 1 (decoration 2) and 8 (decoration 9).
Regions 50,50 and 51,50 (start at world tile 2440,2430): a house at tiles 20..25 x 20..24 of the
first with walls, a doorframe at 22 on its south side, a roof, a floor and a table, a road south
and east, trees, and a hill in the second. Members: region 50,51 (flat grass).
Raw: gamedata/maps/m05050.jm.
"""
import os, struct

def height(x, y):  # even, 0..254; x 0..95 over both regions
    return 32 + 2 * max(0, 10 - abs(x - 70) - abs(y - 20))

def colour(x, y):
    return 70 + 2 * ((x * 7 + y * 3) % 4)

def region(rx):
    t = {k: [0] * 2304 for k in ('h', 'c', 'vw', 'hw', 'roof', 'deco', 'obj')}
    for x in range(48):
        for y in range(48):
            i, gx = x * 48 + y, x + 48 * rx
            t['h'][i], t['c'][i] = height(gx, y), colour(gx, y)
            if rx == 0:
                if 20 <= x <= 25 and y in (20, 25):
                    t['hw'][i] = 2 if (x, y) == (22, 25) else 1
                if 20 <= y <= 24 and x in (20, 26):
                    t['vw'][i] = 1
                if 20 <= x <= 25 and 20 <= y <= 24:
                    t['roof'][i], t['deco'][i] = 1, 3
            if (rx == 0 and x == 22 and 25 <= y <= 40) or (y == 40 and 22 <= gx <= 60):
                t['deco'][i] = 1
    objs = {0: [(30, 10, 1), (31, 10, 1), (21, 21, 2)], 1: [(7, 30, 1), (12, 12, 1)]}[rx]
    for x, y, v in objs:
        t['obj'][x * 48 + y] = v
    return t

def rle(vals, zeros):  # zeros: runs write 0; else runs repeat the last literal
    out, i = bytearray(), 0
    while i < len(vals):
        if zeros and vals[i] == 0 or not zeros and i and vals[i] == vals[i - 1]:
            n = 0
            while i < len(vals) and n < 127 and vals[i] == (0 if zeros else vals[i - 1 - n]):
                i, n = i + 1, n + 1
            out.append(128 + n)
        else:
            out.append(vals[i]); i += 1
    return bytes(out)

def deltas(vals, start):  # inverse of the column-wise running sum, halved values
    raw, prev = [0] * 2304, start
    for y in range(48):
        for x in range(48):
            v = vals[x * 48 + y] // 2
            raw[x * 48 + y], prev = (v - prev) & 0x7f, v
    return raw

def write(path, data, mode='wb'):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, mode) as f:
        f.write(data)

def maps(folder, name, t):
    write(folder + name + '.hei', rle(deltas(t['h'], 64), False) + rle(deltas(t['c'], 35), False))
    write(folder + name + '.dat', bytes(t['vw'] + t['hw'] + [0] * 4608) + rle(t['roof'], True)
          + rle(t['deco'], False) + rle([0] * 2304, True))
    if 'obj' in t:
        o, skip = bytearray(), 0
        for v in t['obj'] + [1]:
            if v and skip:
                while skip:
                    n = min(skip, 127); o.append(128 + n); skip -= n
            if v: o.append(v)
            else: skip += 1
        write(folder + name + '.loc', bytes(o[:-1]))

def jm(t):
    d, prev = bytearray(), 0
    for k in ('h', 'c'):
        prev = 0
        for v in t[k]:
            d.append((v - prev) & 0xff); prev = v
    d += bytes(t['vw'] + t['hw'])
    for v in t['obj']:
        d += struct.pack('>H', v + 48000 if v else 0)
    d += bytes(t['roof'] + t['deco'] + [0] * 2304)
    return bytes(d)

def rgb(r, g, b):  # a 15-bit colour packed as PackedData.computeOffset packs it
    return -1 - (r // 8 * 1024 + g // 8 * 32 + b // 8)

def box(x0, x1, y0, y1, z0, z1):
    return [(x, y, z) for y in (y0, y1) for z in (z0, z1) for x in (x0, x1)]

BOX_FACES = [(0, 1, 5, 4), (1, 3, 7, 5), (3, 2, 6, 7), (2, 0, 4, 6), (4, 5, 7, 6), (0, 2, 3, 1)]

def ob3(verts, faces):  # faces: (vertices, front colour, back colour)
    d = struct.pack('>HH', len(verts), len(faces))
    for a in range(3):
        d += b''.join(struct.pack('>h', v[a]) for v in verts)
    d += bytes(len(f[0]) for f in faces)
    d += b''.join(struct.pack('>h', f[1]) for f in faces) + b''.join(struct.pack('>h', f[2]) for f in faces)
    return d + bytes(len(faces)) + b''.join(bytes(f[0]) for f in faces)

def models(folder):
    bark, leaf = rgb(96, 64, 32), rgb(32, 128, 32)
    trunk = box(-16, 16, 0, -96, -16, 16)
    crown = [(-80, -80, -80), (80, -80, -80), (80, -80, 80), (-80, -80, 80), (0, -280, 0)]
    tree = [(f, bark, 32767) for f in BOX_FACES[:4]]
    tree += [((8 + a, 8 + (a + 1) % 4, 12), leaf, 32767) for a in range(4)] + [((11, 10, 9, 8), leaf, 32767)]
    write(folder + 'tree.ob3', ob3(trunk + crown, tree))  # 13 vertices, 9 faces
    table = box(-120, 120, -72, -88, -50, 50) + box(-20, 20, 0, -72, -20, 20)
    faces = [(tuple(v + k for v in f), bark, 32767) for k in (0, 8) for f in BOX_FACES]
    write(folder + 'table.ob3', ob3(table, faces))  # 16 vertices, 12 faces

DIGITS = [ord(c) for c in '0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz'] + [163, ord('$')]

def enc(v):
    v += 131072
    return bytes([DIGITS[v >> 12], DIGITS[v >> 6 & 63], DIGITS[v & 63]])

def text_model():  # a crate: 8 vertices, 6 faces
    lines = [enc(8) + enc(6)] + [b''.join(enc(c) for c in v) for v in box(-50, 50, 0, -100, -50, 50)]
    lines += [b''.join(enc(c) for c in (4, rgb(160, 112, 48), 123456, 0, 512, 32, 0) + f) for f in BOX_FACES]
    body = b'\n'.join(lines) + b'\n'
    return enc(len(body)) + body

if __name__ == '__main__':
    for rx in (0, 1):
        maps('content/5-maps/', 'm0%02d50' % (50 + rx), region(rx))
    grass = {k: [0] * 2304 for k in ('vw', 'hw', 'roof', 'deco')}
    grass['h'], grass['c'] = [32] * 2304, [70] * 2304
    maps('content/6-membermaps/', 'm05051', grass)
    write('content/gamedata/maps/m05050.jm', jm(region(0)))
    models('content/4-models/')
    write('content/gamedata/models/crate.txt', text_model())
