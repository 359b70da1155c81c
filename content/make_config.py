#!/usr/bin/env python3
"""Writes 1-config/string.dat and 1-config/integer.dat (the config archive's game definitions)
from the tables below, in the order SeededRandom.loadDefinitions reads them. Strings go to
string.dat, one byte a char and a 0 byte after each. Numbers go to integer.dat: h = 2-byte
unsigned, b = 1 byte, i = 4 bytes big-endian; a negative i (a colour) is stored as 99999999 - v,
which CharTable.readInt folds back."""
import os, struct

S, I = bytearray(), bytearray()
def s(v): S.extend(v.encode('latin-1') + b'\0')
def h(v): I.extend(struct.pack('>H', v))
def b(v): I.extend(struct.pack('>B', v))
def i(v): I.extend(struct.pack('>i', v if v >= 0 else 99999999 - v))
def each(w): return lambda vs: [w(v) for v in vs]
def counted(w): return lambda vs: (b(len(vs)), [w(v) for v in vs])
def rgb(r, g, bl): return -1 - r // 8 * 1024 - g // 8 * 32 - bl // 8

def section(cols, rows):
    """A count, then each column for every row."""
    h(len(rows))
    for k, w in enumerate(cols):
        for row in rows:
            w(row[k])

# items: name, description, action, sprite, price, flags, type flags, ListEntry.tempBuffer,
# RasterUtil.scratchBuffer, special flags, members (1 = members only)
section([s, s, s, h, i, b, b, h, i, b, b], [
    ("Coins", "Money to spend", "", 0, 1, 1, 0, 0, 0, 0, 0),
    ("Bread", "A fresh loaf", "Eat", 1, 12, 0, 0, 0, 0, 0, 0),
    ("Gold ring", "A ring for members", "Wear", 2, 500, 0, 1, 4, rgb(255, 200, 0), 0, 1),
])
# creatures: name, description, 4 levels, sampleTable, 12 sprite slots (255 = none),
# 4 colours, 2 sizes, entityFlags, pendingSizes, BoundaryInfo.scratch, action
section([s, s, b, b, b, b, b, each(b), i, i, i, i, h, h, b, b, b, s], [
    ("Hen", "A farm bird", 1, 1, 3, 1, 1, [0] + [255] * 11, 0, 0, 0, 0, 64, 64, 6, 4, 0, ""),
    ("Guard", "He keeps watch", 20, 18, 22, 20, 1, [1, 2, 3] + [255] * 9,
     rgb(80, 40, 0), rgb(0, 0, 160), rgb(60, 60, 60), rgb(230, 180, 140), 145, 220, 6, 4, 1, "Talk"),
])
# textures: name, subtype
section([s, s], [("roof", ""), ("water", ""), ("thatch", "")])
# animations: name, colour, kind, option, mode, index
section([s, i, b, b, b, b], [("walk", 0, 1, 0, 0, 0), ("wave", rgb(255, 255, 255), 2, 1, 0, 1)])
# objects: name, description, action, second action, model, width, height (depth),
# type (1 blocks its tiles, 2 one edge), elevation
section([s, s, s, s, s, b, b, b, b], [
    ("Tree", "A tall tree", "Chop", "Examine", "tree", 1, 1, 1, 0),
    ("Table", "A wooden table", "WalkTo", "Examine", "table", 2, 1, 1, 96),
    ("Oak", "An old tree", "Chop", "Examine", "TREE", 1, 1, 1, 0),
])
# walls: name, description, action, second action, height, front colour, back colour,
# blocks (1), hidden (0 = built)
section([s, s, s, s, h, i, i, b, b], [
    ("Wall", "A stone wall", "WalkTo", "Examine", 192, rgb(160, 160, 160), rgb(128, 128, 128), 1, 0),
    ("Doorframe", "An open doorway", "WalkTo", "Examine", 192, rgb(120, 80, 40), rgb(120, 80, 40), 0, 0),
])
# roofs: height, texture
section([b, b], [(96, 0), (64, 2)])
# tiles: colour (or texture), type (2 floor, 4 flat water), blocks
# (ids up to 8: TerrainBuilder puts tile 1 in empty regions and tile 8 on their edges)
section([i, b, b], [(rgb(120, 110, 100), 1, 0), (1, 4, 1), (rgb(140, 90, 50), 2, 0)]
        + [(rgb(100, 140, 60), 1, 0)] * 5 + [(1, 4, 1)])
h(2)  # projectiles
# spells: name, description, level, type, category, required item ids, amounts
section([s, s, b, b, b, counted(h), counted(b)], [
    ("Spark", "A small bolt", 1, 2, 0, [0], [2]),
    ("Mend", "Heals a little", 5, 0, 1, [0, 1], [3, 1]),
])
# prayers: name, description, level, cost
section([s, s, b, b], [("Calm", "Steadies the mind", 1, 15), ("Guard", "Raises defence", 4, 20)])

folder = os.path.join(os.path.dirname(os.path.abspath(__file__)), '1-config')
for name, data in (('string.dat', S), ('integer.dat', I)):
    with open(os.path.join(folder, name), 'wb') as f:
        f.write(data)
