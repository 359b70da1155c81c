/*
 * Holds one polygon mesh: original vertex positions, transformed working positions, and faces as
 * lists of vertex indices with per-face texture, grouping and light values. Rotation, translation,
 * scale and shear are stored as parameters, and the setters only record values and request a
 * rebuild through pendingState. applyPendingState runs first in projectVertices and saveOriginals;
 * it rebuilds the working positions from the originals, then recomputes bounds, face normals and
 * light levels. projectVertices then tests the bounds against a view box held in static fields of
 * other classes and fills camera-space and screen coordinates. Models come from a packed byte
 * array, a text stream, bare capacities or merges of other models, and split cuts one into grid
 * cells; merging and splitting first bake each source's pending transforms into its originals.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

// While client.controlFlag is non-zero, every loop below runs its body once before its first bounds check.
final class Model {

    /**
     * Camera-relative coordinates of each vertex, written by projectVertices after the camera
     * position is subtracted and the view rotation applied; allocate creates them unless
     * skipProjection is set, in which case allocateRenderArrays does.
     */
    int[] viewX;
    int[] viewY;
    int[] viewZ;
    /**
     * Projected screen coordinates per vertex: the view coordinate shifted left by viewShift, and
     * also divided by depth once depth reaches the near plane.
     */
    int[] screenX;
    int[] screenY;
    /**
     * Per-vertex light level, written by computeVertexBrightness only for vertices that belong to
     * at least one smooth face (one whose faceIntensity is the sentinel); other entries keep their
     * earlier value.
     */
    int[] vertexIntensity;
    /**
     * Number of faces in use; slots from faceCount up to faceCapacity are spare room for addFace.
     */
    int faceCount;
    /**
     * Number of vertices in use; every face corner index must stay below it, because the bounds,
     * normal and lighting loops read positions through those indices.
     */
    int vertexCount;
    /**
     * Per-face light level. The sentinel value marks a smooth face, lit per vertex through
     * vertexIntensity; any other value is overwritten by computeVertexBrightness with the flat dot
     * product of light and face normal.
     */
    int[] faceIntensity;
    /**
     * Per-face value carried along unchanged when faces are copied by copyFaces or mergeModels.
     */
    int[] faceGroup;
    /**
     * Per-face value that copyFaces copies only when neither model shares faces, because allocate
     * creates this array and faceMarkers only for models whose sharedFaces is false.
     */
    int[] faceTag;
    byte[] faceMarkers;
    /**
     * One byte per vertex, set by setVertexLabel and carried to split parts by copyFaces.
     */
    byte[] vertexLabel;
    /**
     * Constructors start it at 0; copyShared and cloneModel copy it onto the new model.
     */
    int groupId;
    int index;
    /**
     * Each face's corner list, holding indices into the vertex arrays; addFace stores the caller's
     * array itself, so later changes to that array show up in the face.
     */
    int[][] faceVertices;
    /**
     * Number of corners used from each face's list; the split, bounds and lighting loops run to
     * this count rather than to the array length.
     */
    int[] faceLength;
    /**
     * Untransformed vertex positions. applyPendingState rebuilds the working positions from these,
     * and the searching addVertex compares against them to find duplicates.
     */
    int[] origX;
    private int[] origY;
    int[] origZ;
    /**
     * Rebuild request read by applyPendingState: 1 reapplies every stored transform from the
     * original positions, 2 restores the originals and opens the bounds wide without transforms,
     * and 0 leaves the working positions as they are. Most setters and addFace store 1; translate
     * stores its caller's value.
     */
    int pendingState;
    /**
     * Stored as 256 minus four times the requested spread, so spread 10 gives 216; merges and
     * split parts copy it from their source.
     */
    int lightSpread;
    /**
     * Per-face value that computeFaceNormals resets to -1 for each face it processes.
     */
    int[] faceFlag;
    /**
     * Per-face texture values; the binary loader turns a stored 32767 into the sentinel.
     */
    int[] faceTextureU;
    int[] faceTextureV;
    /**
     * Result of the last culling test in projectVertices: true when the model's bounds overlap the
     * view box.
     */
    boolean visible;
    /**
     * When true, allocate creates no faceTag or faceMarkers arrays.
     */
    boolean sharedFaces;
    boolean extraFlag;
    /**
     * Constructors start it false; only copyShared copies it onto the new model.
     */
    boolean copyFlag;
    /**
     * When true, lighting changes and brightness recomputation are skipped; together with
     * skipBounds it also skips face normals and their arrays.
     */
    private boolean frozen;
    /**
     * When true, allocate creates no per-face bound arrays, and computeBounds keeps only the
     * model-wide bounds.
     */
    private boolean skipBounds;
    /**
     * When true, allocate creates no view or screen arrays; split parts get theirs later from
     * allocateRenderArrays.
     */
    private boolean skipProjection;
    /**
     * When true, the working position arrays are the original arrays themselves, so any applied
     * transform writes straight into the originals.
     */
    private boolean sharedVertices;
    /**
     * Marker value set to 12345678 by every constructor: it flags smooth faces in faceIntensity,
     * missing texture values from the binary loader, and the encoded coordinate 123456 in text
     * data.
     */
    private int sentinel;
    /**
     * Array sizes chosen by allocate; addFace and both addVertex methods return -1 instead of
     * writing once these are reached.
     */
    private int faceCapacity;
    private int vertexCapacity;
    /**
     * Highest transform step applyPendingState must apply, computed by updateTransformState;
     * saveOriginals and allocate set it straight to 0.
     */
    private int transformState;
    /**
     * Per-face list of source indices. The capacity-only constructor gives face f the list {f}; a
     * merge of several sources prefixes the source model's index, so a list traces a face back
     * through nested merges.
     */
    private int[][] faceSubmodels;
    /**
     * Face normals scaled to a length of 256, filled by computeFaceNormals and used as dot-product
     * operands in computeVertexBrightness.
     */
    private int[] faceNormalX;
    private int[] faceNormalY;
    private int[] faceNormalZ;
    /**
     * Working vertex positions after transforms; computeBounds, computeFaceNormals and
     * projectVertices read these rather than the originals.
     */
    private int[] vertexX;
    private int[] vertexY;
    private int[] vertexZ;
    /**
     * Per-face axis-aligned bounds from computeBounds, present only when skipBounds is false.
     */
    private int[] faceMinX;
    private int[] faceMaxX;
    private int[] faceMinY;
    private int[] faceMaxY;
    private int[] faceMinZ;
    private int[] faceMaxZ;
    /**
     * Rotation angles in table units; rotateBy and rotate mask X and Z with 0xff, and rotate masks
     * Y with its caller's mask.
     */
    private int rotationX;
    private int rotationY;
    private int rotationZ;
    /**
     * Translation added to every working vertex after rotation, scaling and shearing.
     */
    private int offsetX;
    private int offsetY;
    private int offsetZ;
    /**
     * Scale factors in which 256 means unchanged; scaleVertices multiplies by them and shifts
     * right by 8.
     */
    private int scaleX;
    private int scaleY;
    private int scaleZ;
    /**
     * Shear factors; updateTransformState treats 256 in all six as no shear, and allocate and
     * saveOriginals(256) set them to that value.
     */
    private int shearXByY;
    private int shearXByZ;
    private int shearYByX;
    private int shearYByZ;
    private int shearZByX;
    private int shearZByY;
    /**
     * Model-wide bounds over all faces, written by computeBounds and compared by projectVertices
     * against the view box.
     */
    private int boundMinX;
    private int boundMaxX;
    private int boundMinY;
    private int boundMaxY;
    private int boundMinZ;
    private int boundMaxZ;
    /**
     * Largest extent of any single face along one axis, found by computeBounds.
     */
    private int boundSize;
    /**
     * Light direction components; lightLength is their Euclidean length, rounded down by the int
     * cast wherever it is computed.
     */
    private int lightX;
    private int lightY;
    private int lightZ;
    private int lightLength;
    /**
     * Stored as 1152 minus 16 times the requested scale; its product with lightLength forms the
     * brightness divisor.
     */
    private int lightScale;
    /**
     * Cursor into the text buffer, advanced by readCoordinate; the text constructor resets it to 0
     * before the header and again before the body.
     */
    private int readPosition;
    /**
     * Static cache of 50 byte arrays, each null after the static block.
     */
    static byte[][] byteCache;
    static int[] lookupTable = new int[512];
    static int[] auxTable;
    static int[] tempBuffer;
    static String[] nameTable;
    /**
     * Call tallies: each one is incremented inside one of the methods below whenever that point is
     * reached.
     */
    static int projectCount;
    static int allocateCount;
    static int setLightingCount;
    static int resetCount;
    static int setLightDirectionCount;
    static int copySharedCount;
    static int applyStateCount;
    static int setOffsetCount;
    static int addFaceCount;
    static int stateUpdateCount;
    static int cloneCount;
    static int filterCount;
    static int copyFaceCount;
    static int saveCount;
    static int setLabelCount;
    static int truncateCount;
    static int rotateVerticesCount;
    static int shearCount;
    static int setRotationCount;
    static int mergeCount;
    static int partitionCount;
    static int depthCount;
    static int translateCount;
    static int allocRenderCount;
    static int copyStateCount;
    static int rotateCount;
    static int boundsCount;
    static int setShadingCount;
    static int lightingCount;
    static int addVertexCount;
    static int readCount;
    static int translateVerticesCount;
    static int errorCount;
    static int normalCount;
    static int scaleCount;
    static int findVertexCount;

    static {
        byteCache = new byte[50][];
    }

    /**
     * Empties the model by zeroing both counts while keeping every array and capacity, so
     * addVertex and addFace can refill it without reallocating. With check false, boundMaxZ is
     * also set to 64.
     */
    final void reset(boolean check) {
        try {
            vertexCount = 0;
            if (!check) {
                boundMaxZ = 64;
            }
            resetCount++;
            faceCount = 0;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "nb.E(" + check + ')');
        }
    }

    /**
     * Adds to the stored angles rather than replacing them; the working positions change only on
     * the next applyPendingState.
     */
    final void rotateBy(int angleY, int angleX, int angleZ, int check) {
        try {
            // Addition binds tighter than &, so the sum wraps modulo 256: rotationX 250 plus
            // angleX 10 gives 260 & 0xff = 4.
            rotationX = 0xff & angleX + rotationX;
            rotationZ = angleZ + rotationZ & 0xff;
            rotationY = 0xff & angleY + rotationY;
            rotateCount++;
            updateTransformState(256);
            pendingState = 1;
            // Callers pass 66 or more to return here; a smaller check goes on to printError.
            if (check >= 66) {
                return;
            }
            printError((byte) -71, null);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "nb.Q(" + angleY + ',' + angleX + ',' + angleZ + ',' + check + ')');
        }
    }

    /**
     * Moves the working positions directly, with no rebuild and no stored offset;
     * applyPendingState uses it as its last step. Callers pass -9663; any other check first sets
     * index to 108.
     */
    private void translateVertices(int dx, int dz, int check, int dy) {
        int flow = client.controlFlag;
        try {
            translateVerticesCount++;
            if (check != -9663) {
                index = 108;
            }
            for (int vertex = 0; vertex < vertexCount || flow != 0 && vertex == 0; vertex++) {
                vertexX[vertex] += dx;
                vertexY[vertex] += dy;
                vertexZ[vertex] += dz;
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "nb.KA(" + dx + ',' + dz + ',' + check + ',' + dy + ')');
        }
    }

    /**
     * Computes each face's normal as the cross product of the edges from corner 0 to corners 1 and
     * 2, so every face needs at least three corners and only those three decide the normal.
     * Callers pass 1; any other check clears screenX.
     */
    private void computeFaceNormals(int check) {
        int flow = client.controlFlag;
        try {
            normalCount++;
            // Runs unless the model is both frozen and without bounds, the same condition under
            // which allocate creates no normal arrays.
            if (!frozen || !skipBounds) {
                if (check != 1) {
                    screenX = null;
                }
                for (int face = 0; face < faceCount || flow != 0 && face == 0; face++) {
                    int[] vertices = faceVertices[face];
                    int baseX = vertexX[vertices[0]];
                    int baseY = vertexY[vertices[0]];
                    int baseZ = vertexZ[vertices[0]];
                    int edge1X = vertexX[vertices[1]] - baseX;
                    int edge1Y = vertexY[vertices[1]] - baseY;
                    int edge1Z = vertexZ[vertices[1]] - baseZ;
                    int edge2X = vertexX[vertices[2]] - baseX;
                    int edge2Y = vertexY[vertices[2]] - baseY;
                    int edge2Z = vertexZ[vertices[2]] - baseZ;
                    int normalX = edge1Y * edge2Z - edge1Z * edge2Y;
                    int normalY = edge1Z * edge2X - edge1X * edge2Z;
                    int normalZ = edge1X * edge2Y - edge1Y * edge2X;
                    if (flow != 0) {
                        normalX >>= 1;
                        normalZ >>= 1;
                        normalY >>= 1;
                    }
                    // halve the normal until every component fits in -8192..8192
                    for (/**/; normalX > 8192 || normalY > 8192 || normalZ > 8192
                               || normalX < -8192 || normalY < -8192
                               || normalZ < -8192; normalY >>= 1) {
                        // The loop's update halves Y while this body halves X and Z, so all three
                        // shrink together and the direction is kept. Capping at 8192 keeps the
                        // squared sum at most 3·8192² = 201326592, below the int limit, and keeps
                        // 8192·65536 in range for the division below. For example, (20000, 0, 4)
                        // halves twice to (5000, 0, 1).
                        normalX >>= 1;
                        normalZ >>= 1;
                    }
                    // The length is in 1/256 units: (3, 4, 0) gives 5·256 = 1280.
                    int length = (int) (Math.sqrt(normalX * normalX + normalY * normalY
                                                 + normalZ * normalZ) * 256.0);
                    // A face with collinear corners gives a zero normal; a length of 1 keeps the
                    // division defined and leaves that normal at zero.
                    if (length <= 0) {
                        length = 1;
                    }
                    // The unit normal is scaled so that a length of 1 is 256 units: the multiplier
                    // is 65536 and the divisor is 256 times the length. For example, a normal of
                    // (0, 8, 0) gives length 2048 and a Y component of 8*65536/2048 = 256.
                    faceNormalX[face] = normalX * 65536 / length;
                    faceNormalY[face] = normalY * 65536 / length;
                    faceNormalZ[face] = normalZ * 65536 / length;
                    faceFlag[face] = -1;
                }
                // Light levels depend on the normals, so they are recomputed right after them.
                computeVertexBrightness(0);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "nb.H(" + check + ')');
        }
    }

    /**
     * Sets the light direction and the smooth or flat choice for faces, then recomputes light
     * levels. spread and scale are stored even when frozen, so scale 32 gives lightScale 1152 −
     * 512 = 640; everything else is skipped for a frozen model.
     */
    final void applyLighting(int lightX, int spread, boolean flag, int startFace, int lightY, int scale, int lightZ) {
        int flow = client.controlFlag;
        try {
            setLightingCount++;
            lightSpread = 256 - spread * 4;
            lightScale = 1152 - scale * 16;
            if (!frozen) {
                // Only faces from startFace onward are marked; earlier faces keep their current
                // choice.
                for (int face = startFace; face < faceCount || flow != 0 && face == startFace; face++) {
                    // flag true marks the face smooth with the sentinel; flag false stores 0,
                    // which computeVertexBrightness then replaces with the face's flat light level
                    // because 0 is not the sentinel.
                    if (!flag) {
                        faceIntensity[face] = 0;
                        if (flow != 0) {
                            faceIntensity[face] = sentinel;
                        }
                    } else {
                        faceIntensity[face] = sentinel;
                    }
                }
                this.lightY = lightY;
                this.lightX = lightX;
                this.lightZ = lightZ;
                // The int cast drops the fraction: (1, 1, 1) gives sqrt(3) ≈ 1.73 and a length of
                // 1.
                lightLength = (int) Math.sqrt(lightX * lightX + lightY * lightY
                                              + lightZ * lightZ);
                computeVertexBrightness(0);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.BA(" + lightX + ',' + spread + ',' + flag + ',' + startFace + ',' + lightY + ',' + scale + ',' + lightZ + ')');
        }
    }

    /**
     * Each nonzero factor adds another axis times factor/256 to one axis. The six steps run in
     * sequence on the same vertex, so later steps see earlier results: the zByX step uses X after
     * the xByY and xByZ steps changed it. Callers pass -6 or lower; from -5 upward, rotateBy runs
     * first.
     */
    private void applyShear(byte check, int yByZ, int zByY, int xByZ, int yByX, int xByY, int zByX) {
        int flow = client.controlFlag;
        try {
            if (check >= -5) {
                rotateBy(31, -22, 107, -121);
            }
            for (int vertex = 0; vertex < vertexCount || flow != 0 && vertex == 0; vertex++) {
                if (xByY != 0) {
                    // The shift by 8 floors toward negative infinity: Y = 100 with xByY = 128 adds
                    // 50, and Y = -1 with 128 adds -1.
                    vertexX[vertex] += vertexY[vertex] * xByY >> 8;
                }
                if (zByY != 0) {
                    vertexZ[vertex] += vertexY[vertex] * zByY >> 8;
                }
                if (xByZ != 0) {
                    vertexX[vertex] += vertexZ[vertex] * xByZ >> 8;
                }
                if (yByZ != 0) {
                    vertexY[vertex] += yByZ * vertexZ[vertex] >> 8;
                }
                if (zByX != 0) {
                    vertexZ[vertex] += zByX * vertexX[vertex] >> 8;
                }
                if (yByX != 0) {
                    vertexY[vertex] += yByX * vertexX[vertex] >> 8;
                }
            }
            shearCount++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.HA("
                                     + check + ',' + yByZ + ',' + zByY + ',' + xByZ + ','
                                     + yByX + ',' + xByY + ',' + zByX + ')');
        }
    }

    /**
     * Callers pass 15 or more; a smaller check also clears origZ. The byte cast keeps the low 8
     * bits, so label 300 is stored as 44.
     */
    final void setVertexLabel(int check, int vertex, int label) {
        try {
            if (check < 15) {
                origZ = null;
            }
            setLabelCount++;
            vertexLabel[vertex] = (byte) label;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.T(" + check + ',' + vertex + ',' + label + ')');
        }
    }

    /**
     * Builds a standalone copy through the merge constructor that keeps submodel lists; check must
     * be -114 or lower, or null comes back. The merge calls saveOriginals on this model, so its
     * pending transforms are baked into its own originals and its transform values are reset.
     */
    final Model copyShared(int check) {
        try {
            if (check > -114) {
                return null;
            }
            copySharedCount++;
            Model[] models = {this};
            Model model = new Model(models, 1);
            model.groupId = groupId;
            model.copyFlag = copyFlag;
            return model;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "nb.GA(" + check + ')');
        }
    }

    /**
     * Returns the index of a vertex already at (x, y, z), or appends one and returns its index, or
     * -1 when the table is full. The search runs before the capacity test, so a duplicate is still
     * found in a full model. mergeModels passes 124 and copyFaces passes -97, both outside the
     * range the guard rejects.
     */
    final int addVertex(int y, int z, int check, int x) {
        int flow = client.controlFlag;
        try {
            findVertexCount++;
            for (int vertex = 0; vertex < vertexCount || flow != 0 && vertex == 0; vertex++) {
                // This is a linear search over the original positions, so building a model through
                // addVertex costs quadratic time in the vertex count.
                if (x == origX[vertex] && y == origY[vertex]
                    && origZ[vertex] == z) {
                    return vertex;
                }
            }
            // divides by zero when check lies in -78..12
            int guard = -49 / ((-33 - check) / 46);
            if (vertexCapacity <= vertexCount) {
                return -1;
            }
            origX[vertexCount] = x;
            origY[vertexCount] = y;
            origZ[vertexCount] = z;
            return vertexCount++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.F(" + y + ',' + z + ',' + check + ',' + x + ')');
        }
    }

    /**
     * Appends without looking for duplicates, so equal positions get separate indices. Callers
     * pass a check above 37; the text constructor passes 126.
     */
    final int addVertex(int y, byte check, int z, int x) {
        try {
            addVertexCount++;
            if (vertexCapacity <= vertexCount) {
                return -1;
            }
            origX[vertexCount] = x;
            origY[vertexCount] = y;
            if (check <= 37) {
                addVertex(6, (byte) 89, 29, -109);
            }
            origZ[vertexCount] = z;
            return vertexCount++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.LA(" + y + ',' + check + ',' + z + ',' + x + ')');
        }
    }

    /**
     * Prints the message after ImageFeed.replaceAll processes it with "%0a" and a newline; a
     * caught exception is rethrown unchanged. The guard divides by (-3 - check) / 32, which is
     * zero for check from -34 to 28; rotateBy passes -71, which gives a divisor of 2.
     */
    static final void printError(byte check, String message) {
        try {
            errorCount++;
            System.out.println("Error: " + ImageFeed.replaceAll("%0a", (byte) -126, "\n", message));
            int guard = 49 % ((-3 - check) / 32);
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }

    /**
     * Cuts the model into partCount pieces on a grid over X and Z, assigning each face by the
     * average position of its corners. Positions are baked first by saveOriginals, so the grid
     * sees transformed positions. A first pass sizes each part, a second copies faces in, and each
     * part's view arrays are sized last to the vertex count its deduplicated copy reached.
     */
    final Model[] split(int maxVertices, int cellDepth, boolean flag, int reserved, int partCount, int check, int partsPerRow, int padding, int cellWidth) {
        int flow = client.controlFlag;
        try {
            saveOriginals(256);
            partitionCount++;
            int[] cellVertices = new int[partCount];
            int[] cellFaces = new int[partCount];
            for (int cell = 0; cell < partCount || flow != 0 && cell == 0; cell++) {
                cellVertices[cell] = 0;
                cellFaces[cell] = 0;
            }
            // count the vertices and faces that fall into each grid cell
            for (int face = 0; face < faceCount || flow != 0 && face == 0; face++) {
                int sumX = 0;
                int sumZ = 0;
                int length = faceLength[face];
                int[] vertices = faceVertices[face];
                for (int vertex = 0; vertex < length || flow != 0 && vertex == 0; vertex++) {
                    sumX += origX[vertices[vertex]];
                    sumZ += origZ[vertices[vertex]];
                }
                // The cell is (average Z / cellDepth)·partsPerRow + average X / cellWidth with
                // truncating division. For three corners with sums X 900 and Z 1500, cellWidth and
                // cellDepth 128 and partsPerRow 4: 1500/384 = 3 and 900/384 = 2, so the cell is
                // 3·4 + 2 = 14. Positions must map into 0..partCount-1, or the count arrays throw.
                int cell = sumZ / (length * cellDepth) * partsPerRow + sumX / (length * cellWidth);
                cellVertices[cell] += length;
                cellFaces[cell]++;
            }
            // Callers pass a check above 39, because copyFaces reads vertexLabel for every corner.
            if (check <= 39) {
                vertexLabel = null;
            }
            Model[] models = new Model[partCount];
            for (int cell = 0; cell < partCount || flow != 0 && cell == 0; cell++) {
                // Only the vertex capacity is capped; faces beyond it get -1 from addVertex,
                // which makes copyFaces throw.
                if (cellVertices[cell] > maxVertices) {
                    cellVertices[cell] = maxVertices;
                }
                // Parts use their own original arrays as working positions, keep no per-face
                // bounds, are frozen, and get view arrays only from allocateRenderArrays; flag
                // decides whether they share faces. Frozen parts skip lighting, so they keep the
                // light levels copyFaces brings over.
                models[cell] = new Model(cellVertices[cell], cellFaces[cell], true, true, true, flag, true);
                models[cell].lightScale = lightScale;
                models[cell].lightSpread = lightSpread;
            }
            for (int face = 0; face < faceCount || flow != 0 && face == 0; face++) {
                int sumX = 0;
                int sumZ = 0;
                int length = faceLength[face];
                int[] vertices = faceVertices[face];
                for (int vertex = 0; vertex < length || flow != 0 && vertex == 0; vertex++) {
                    sumX += origX[vertices[vertex]];
                    sumZ += origZ[vertices[vertex]];
                }
                // This is the same cell formula as the counting pass, in a different order. Inside
                // copyFaces, check 30771 becomes -97 for addVertex and 27078 for addFace.
                copyFaces(models[sumX / (cellWidth * length) + partsPerRow * (sumZ / (length * cellDepth))], length,
                          30771, vertices, face);
            }
            for (int part = 0; part < partCount || flow != 0 && part == 0; part++) {
                // Sized only now, after all copies, because copyFaces merges equal positions and
                // can leave fewer vertices than were counted.
                models[part].allocateRenderArrays(24676);
            }
            return models;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.CA(" + maxVertices + ',' + cellDepth + ',' + flag + ',' + reserved + ',' + partCount + ',' + check + ',' + partsPerRow + ',' + padding + ',' + cellWidth + ')');
        }
    }

    /**
     * Adds one term for each of steps positions, counting up from start when forward and down
     * otherwise. Each term is the distance to center times slope, clamped to -100..100, plus bias,
     * raised to at least 10, then scaled by weight percent. With initial 0, forward, slope 10,
     * start 5, center 5, weight 50, bias 20 and 2 steps: step 0 adds 20·50/100 = 10, step 1 has
     * delta 10 and depth 30 and adds 15, for a total of 25.
     */
    static final int computeDepth(int initial, boolean forward, int slope, int start, int center, int weight, int bias, int steps) {
        int flow = client.controlFlag;
        try {
            depthCount++;
            int total = initial;
            for (int step = 0; step < steps || flow != 0 && step == 0; step++) {
                int delta = ((start
                      + (forward ? step : -step)
                      - center) * slope);
                if (delta < -100) {
                    delta = -100;
                }
                if (delta > 100) {
                    delta = 100;
                }
                int depth = delta + bias;
                if (depth < 10) {
                    depth = 10;
                }
                // Integer division truncates each term, so small terms can round to zero: depth 10
                // with weight 5 adds 0.
                total += depth * weight / 100;
            }
            return total;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.DA("
                                     + initial + ',' + forward + ',' + slope + ','
                                     + start + ',' + center + ',' + weight + ','
                                     + bias + ',' + steps + ')');
        }
    }

    /**
     * Copies this model through the merge constructor that drops submodel lists, passing the
     * sharing and freeze choices on; only groupId is carried over afterwards. As with copyShared,
     * the merge bakes this model's pending transforms into its originals.
     */
    final Model cloneModel(boolean noBounds, boolean shareFaces, byte check, boolean freeze, boolean shareVertices) {
        try {
            // The divisor (-76 - check) / 34 is zero for check from -109 to -43, so such values throw
            // ArithmeticException.
            int guard = -96 % ((-76 - check) / 34);
            cloneCount++;
            Model[] models = {this};
            Model model
                = (new Model(models, 1, shareVertices, noBounds, freeze, shareFaces));
            model.groupId = groupId;
            return model;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.EA("
                                     + noBounds + ',' + shareFaces + ',' + check + ','
                                     + freeze + ',' + shareVertices + ')');
        }
    }

    /**
     * Rebuilds this model as the union of the sources. Capacity is the sum of their counts, but
     * vertices go through the deduplicating addVertex, so positions repeated within or across
     * sources collapse to one index and vertexCount can end below capacity. Light settings are
     * taken from each source in turn, so the last source's values remain. Both constructors pass
     * check -100.
     */
    private void mergeModels(byte check, boolean keepSubmodels, Model[] models, int modelCount) {
        int flow = client.controlFlag;
        try {
            mergeCount++;
            int totalFaces = 0;
            int totalVertices = 0;
            if (check != -100) {
                setVertexLabel(-29, 53, 8);
            }
            for (int source = 0; source < modelCount || flow != 0 && source == 0; source++) {
                totalVertices += models[source].vertexCount;
                totalFaces += models[source].faceCount;
            }
            // allocate replaces every array and resets counts and transforms, so any earlier
            // geometry of this model is lost.
            allocate(1, totalFaces, totalVertices);
            if (keepSubmodels) {
                faceSubmodels = new int[totalFaces][];
            }
            for (int source = 0; source < modelCount || flow != 0 && source == 0; source++) {
                Model model = models[source];
                // Bakes the source's pending transforms into its originals, which are what gets
                // copied below.
                model.saveOriginals(256);
                lightY = model.lightY;
                lightLength = model.lightLength;
                lightSpread = model.lightSpread;
                lightX = model.lightX;
                lightScale = model.lightScale;
                lightZ = model.lightZ;
                for (int face = 0; face < model.faceCount || flow != 0 && face == 0; face++) {
                    int[] newVertices = new int[model.faceLength[face]];
                    int[] vertices = model.faceVertices[face];
                    for (int vertex = 0; vertex < model.faceLength[face] || flow != 0 && vertex == 0;
                         vertex++)
                        newVertices[vertex]
                            = addVertex(model.origY[vertices[vertex]],
                                         model.origZ[vertices[vertex]], 124,
                                         model.origX[vertices[vertex]]);
                    // -100 XOR 0xffff965a is 0x69c6 = 27078, the value addFace expects.
                    int newFace = addFace(model.faceLength[face],
                                        model.faceTextureU[face],
                                        model.faceTextureV[face], newVertices,
                                        check ^ 0xffff965a);
                    faceIntensity[newFace] = model.faceIntensity[face];
                    faceFlag[newFace] = model.faceFlag[face];
                    faceGroup[newFace] = model.faceGroup[face];
                    // With keepSubmodels, every source face needs a list here; a source whose
                    // faceSubmodels was never created makes this merge throw.
                    if (keepSubmodels) {
                        if (modelCount > 1) {
                            // prefix the source model's index
                            faceSubmodels[newFace]
                                = (new int[1
                                           + model.faceSubmodels[face].length]);
                            // A face from source 2 whose list is {5} gets {2, 5}.
                            faceSubmodels[newFace][0] = source;
                            for (int step = 0;
                                 step < model.faceSubmodels[face].length || flow != 0 && step == 0;
                                 step++)
                                faceSubmodels[newFace][step + 1]
                                    = model.faceSubmodels[face][step];
                        }
                        // A single source's lists are copied unchanged, so merging one model keeps
                        // its face numbering.
                        if (modelCount <= 1 || flow != 0) {
                            faceSubmodels[newFace]
                                = (new int[model.faceSubmodels[face].length]);
                            for (int step = 0; (step
                                                 < (model.faceSubmodels[face]
                                                         .length)) || flow != 0 && step == 0;
                                 step++)
                                faceSubmodels[newFace][step]
                                    = model.faceSubmodels[face][step];
                        }
                    }
                }
            }
            // Normals, bounds and light levels for the merged faces are computed on the first
            // rebuild.
            pendingState = 1;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 ("nb.K(" + check + ',' + keepSubmodels + ',' + (models != null ? "{...}" : "null") + ',' + modelCount + ')'));
        }
    }

    /**
     * One read may return fewer bytes than asked, so callers loop; turning the -1 end-of-stream
     * result into EOFException keeps those loops from running forever on a short stream.
     */
    private static int readChunk(DataInputStream in, byte[] buffer, int offset, int length) throws IOException {
        int n = in.read(buffer, offset, length);
        if (n < 0)
            throw new EOFException();
        return n;
    }

    /**
     * Decodes one three-character number from data at readPosition and advances past it. Reading
     * beyond the end of data throws ArrayIndexOutOfBoundsException, which the catch wraps. Callers
     * pass -74 or lower; from -73 upward, one character is consumed and -122 is returned.
     */
    private int readCoordinate(byte[] data, byte check) {
        int flow = client.controlFlag;
        try {
            if (flow != 0) {
                readPosition++;
            }
            // skip line breaks
            while (data[readPosition] == 10 || data[readPosition] == 13)
                readPosition++;
            readCount++;
            int x = ResourceCodec.decodeLookup[0xff & data[readPosition++]];
            if (check > -73) {
                return -122;
            }
            int y = ResourceCodec.decodeLookup[0xff & data[readPosition++]];
            // Three characters, each mapped through ResourceCodec.decodeLookup, form a base-64 number with
            // weights 4096, 64 and 1, offset by -131072. For example, character values 32, 0 and 5
            // give 32*4096 + 5 - 131072 = 5.
            int coord = ResourceCodec.decodeLookup[0xff & data[readPosition++]] + (y * 64 + (x * 4096 - 131072));
            // 123456 is replaced by
            // the sentinel.
            if (coord == 123456) {
                coord = sentinel;
            }
            return coord;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.IA("
                                     + (data != null ? "{...}" : "null") + ','
                                     + check + ')');
        }
    }

    /**
     * Brings the working positions in line with pendingState and then clears it. Every caller
     * passes 54, which also skips the trailing brightness call.
     */
    private void applyPendingState(byte check) {
        int flow = client.controlFlag;
        try {
            if (pendingState == 2) {
                pendingState = 0;
                for (int vertex = 0; vertex < vertexCount || flow != 0 && vertex == 0; vertex++) {
                    vertexX[vertex] = origX[vertex];
                    vertexY[vertex] = origY[vertex];
                    vertexZ[vertex] = origZ[vertex];
                }
                // State 2 sets bounds of ±9999999, so the culling test in projectVertices passes
                // for any view box within that range, without real bounds, normals or light levels
                // being computed.
                boundMinZ = -9999999;
                boundMinY = -9999999;
                boundMinX = -9999999;
                boundMaxZ = 9999999;
                boundMaxY = 9999999;
                boundMaxX = 9999999;
                boundSize = 9999999;
            }
            // When pendingState is 1, the transforms are reapplied from the
            // original positions in the order rotate, scale, shear, translate, which is fixed by
            // the cumulative transformState levels.
            if (pendingState == 1) {
                pendingState = 0;
                for (int vertex = 0; vertex < vertexCount || flow != 0 && vertex == 0; vertex++) {
                    vertexX[vertex] = origX[vertex];
                    vertexY[vertex] = origY[vertex];
                    vertexZ[vertex] = origZ[vertex];
                }
                // check is 54 on every call, so this passes -17219, the only value rotateVertices
                // accepts.
                if (transformState >= 2)
                    rotateVertices(rotationZ, rotationY, rotationX, check - 17273);
                // Levels are cumulative, so a sheared model at level 4 also rotates, scales and
                // translates, and a rotated one at level 2 also translates.
                if (transformState >= 3)
                    scaleVertices(scaleY, (byte) -125, scaleZ, scaleX);
                if (transformState >= 4)
                    applyShear((byte) -23, shearYByZ, shearZByY, shearXByZ, shearYByX, shearXByY, shearZByX);
                if (transformState >= 1) {
                    translateVertices(offsetX, offsetZ, -9663, offsetY);
                }
                // Bounds and normals are both recomputed from the rebuilt positions;
                // computeFaceNormals also refreshes the light levels that depend on them.
                computeBounds(39);
                computeFaceNormals(1);
            }
            applyStateCount++;
            if (check != 54) {
                computeVertexBrightness(-75);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "nb.D(" + check + ')');
        }
    }

    /**
     * Rotates the working positions in place about Z, then X, then Y. Each table pair is read as
     * sine at the angle and cosine at the angle + 256, and products are shifted right by 15, so
     * the code treats table values as fixed point with 32768 as one. A zero angle skips its step,
     * and any check other than -17219 makes the call do nothing.
     */
    private void rotateVertices(int angleZ, int angleY, int angleX, int check) {
        int flow = client.controlFlag;
        try {
            if (check == -17219) {
                rotateVerticesCount++;
                for (int vertex = 0; vertex < vertexCount || flow != 0 && vertex == 0; vertex++) {
                    if (angleZ != 0) {
                        int sin = ResourceCodec.trigTable[angleZ];
                        int cos = ResourceCodec.trigTable[256 + angleZ];
                        // The new X goes into a temporary because the Y update in the next
                        // statement still needs the old X.
                        int newX = (vertexX[vertex] * cos
                                 + sin * vertexY[vertex]) >> 15;
                        vertexY[vertex]
                            = (-(sin * vertexX[vertex])
                               + cos * vertexY[vertex]) >> 15;
                        vertexX[vertex] = newX;
                    }
                    if (angleX != 0) {
                        int cos = ResourceCodec.trigTable[256 + angleX];
                        int sin = ResourceCodec.trigTable[angleX];
                        int newY = (cos * vertexY[vertex]
                                 - vertexZ[vertex] * sin) >> 15;
                        vertexZ[vertex]
                            = (vertexY[vertex] * sin
                               + vertexZ[vertex] * cos) >> 15;
                        vertexY[vertex] = newY;
                    }
                    if (angleY != 0) {
                        int sin = ResourceCodec.trigTable[angleY];
                        int cos = ResourceCodec.trigTable[256 + angleY];
                        int newX = (vertexX[vertex] * cos
                                 + sin * vertexZ[vertex]) >> 15;
                        vertexZ[vertex]
                            = (vertexZ[vertex] * cos
                               - sin * vertexX[vertex]) >> 15;
                        vertexX[vertex] = newX;
                    }
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.S("
                                     + angleZ + ',' + angleY + ',' + angleX + ','
                                     + check + ')');
        }
    }

    /**
     * Makes the current working positions the new originals and resets rotation, scale, offset and
     * level to neutral, so later transforms start from the baked shape. The rebuild runs first so
     * the baked positions include pending transforms. Every call passes 256, which also sets the
     * shears to their neutral value.
     */
    private void saveOriginals(int factor) {
        int flow = client.controlFlag;
        try {
            applyPendingState((byte) 54);
            saveCount++;
            for (int vertex = 0; vertex < vertexCount || flow != 0 && vertex == 0; vertex++) {
                origX[vertex] = vertexX[vertex];
                origY[vertex] = vertexY[vertex];
                origZ[vertex] = vertexZ[vertex];
            }
            scaleZ = 256;
            scaleY = 256;
            scaleX = 256;
            transformState = 0;
            rotationZ = 0;
            rotationY = 0;
            rotationX = 0;
            shearYByX = factor;
            shearZByX = factor;
            shearYByZ = factor;
            shearXByZ = factor;
            shearZByY = factor;
            shearXByY = factor;
            offsetZ = 0;
            offsetY = 0;
            offsetX = 0;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "nb.O(" + factor + ')');
        }
    }

    /**
     * Rebuilds if needed, then culls and projects. The model is drawn only if its bounds overlap
     * the box held in PacketBuffer.viewMaxZ, View.viewMinZ, EntryList.setBCalls, Util.viewMinX,
     * EntryList.hiddenCount and ListEntry.viewMinY. Each vertex is moved by minus the camera
     * position, rotated about Z, Y and X using fineTrigTable (sine at the angle, cosine at the
     * angle + 1024), then projected. When the model is culled, only visible changes, and earlier
     * view and screen values stay.
     */
    final void projectVertices(int cameraX, int angleZ, int angleY, int nearPlane, int angleX, int cameraY, byte check, int cameraZ, int viewShift) {
        int flow = client.controlFlag;
        try {
            applyPendingState((byte) 54);
            projectCount++;
            if (boundMinZ <= PacketBuffer.viewMaxZ && View.viewMinZ <= boundMaxZ
                && boundMinX <= EntryList.setBCalls
                && boundMaxX >= Util.viewMinX
                && boundMinY <= EntryList.hiddenCount
                && boundMaxY >= ListEntry.viewMinY) {
                visible = true;
                int sinZ = 0;
                int cosZ = 0;
                int sinX = 0;
                // Callers pass 76 or more; a smaller check makes an extra clone first.
                if (check < 76) {
                    cloneModel(false, false, (byte) 13, false, false);
                }
                int cosX = 0;
                int sinY = 0;
                if (angleZ != 0) {
                    sinZ = ResourceCodec.fineTrigTable[angleZ];
                    cosZ = ResourceCodec.fineTrigTable[angleZ + 1024];
                }
                int cosY = 0;
                if (angleY != 0) {
                    sinY = ResourceCodec.fineTrigTable[angleY];
                    cosY = ResourceCodec.fineTrigTable[1024 + angleY];
                }
                if (angleX != 0) {
                    sinX = ResourceCodec.fineTrigTable[angleX];
                    cosX = ResourceCodec.fineTrigTable[angleX + 1024];
                }
                for (int vertex = 0; vertex < vertexCount || flow != 0 && vertex == 0; vertex++) {
                    int x = vertexX[vertex] - cameraX;
                    int y = vertexY[vertex] - cameraY;
                    int z = vertexZ[vertex] - cameraZ;
                    // Products are shifted right by 15, the same fixed point the model rotations
                    // use; a zero angle skips its step and its table reads.
                    if (angleZ != 0) {
                        int rotated = sinZ * y + x * cosZ >> 15;
                        y = y * cosZ - x * sinZ >> 15;
                        x = rotated;
                    }
                    if (angleY != 0) {
                        int rotated = z * sinY + x * cosY >> 15;
                        z = z * cosY - x * sinY >> 15;
                        x = rotated;
                    }
                    if (angleX != 0) {
                        int rotated = -(sinX * z) + y * cosX >> 15;
                        z = cosX * z + sinX * y >> 15;
                        y = rotated;
                    }
                    // points nearer than the near plane are not divided by depth
                    if (z < nearPlane) {
                        screenX[vertex] = x << viewShift;
                        if (flow != 0)
                            screenX[vertex] = (x << viewShift) / z;
                    } else
                        screenX[vertex] = (x << viewShift) / z;
                    // For example, y = 100, viewShift 9 and z = 512 give (100 << 9) / 512 = 100.
                    // With a positive nearPlane the division only runs for z of at least
                    // nearPlane, so it never divides by zero.
                    if (nearPlane <= z) {
                        screenY[vertex] = (y << viewShift) / z;
                        if (flow != 0)
                            screenY[vertex] = y << viewShift;
                    } else
                        screenY[vertex] = y << viewShift;
                    viewX[vertex] = x;
                    viewY[vertex] = y;
                    viewZ[vertex] = z;
                }
            } else
                visible = false;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.JA("
                                     + cameraX + ',' + angleZ + ',' + angleY + ','
                                     + nearPlane + ',' + angleX + ',' + cameraY + ','
                                     + check + ',' + cameraZ + ',' + viewShift + ')');
        }
    }

    /**
     * Copies the offset and rotation from model, but not its scale or shear, then requests a full
     * rebuild. The guard divides by (check - 44) / 40, which is zero for check from 5 to 83, so
     * callers pass a value outside that range.
     */
    final void copyStateFrom(byte check, Model model) {
        try {
            offsetY = model.offsetY;
            offsetX = model.offsetX;
            // If the guard throws, offsetY and offsetX have already been copied, while the other
            // values have not.
            int guard = -21 % ((check - 44) / 40);
            offsetZ = model.offsetZ;
            rotationZ = model.rotationZ;
            rotationY = model.rotationY;
            copyStateCount++;
            rotationX = model.rotationX;
            updateTransformState(256);
            pendingState = 1;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.U(" + check + ','
                                     + (model != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Appends one face of this model to model, finding or adding each corner in model's vertex
     * table and copying that corner's vertexIntensity and vertexLabel to it; where corners share a
     * vertex, the last copy wins. check must be 30771, which yields -97 for addVertex and 27078
     * for addFace.
     */
    private void copyFaces(Model model, int length, int check, int[] vertices, int face) {
        int flow = client.controlFlag;
        try {
            copyFaceCount++;
            int[] newVertices = new int[length];
            for (int corner = 0; corner < length || flow != 0 && corner == 0; corner++) {
                newVertices[corner]
                    = model.addVertex(origY[vertices[corner]], origZ[vertices[corner]],
                                       check - 30868, origX[vertices[corner]]);
                model.vertexIntensity[newVertices[corner]] = vertexIntensity[vertices[corner]];
                model.vertexLabel[newVertices[corner]] = vertexLabel[vertices[corner]];
            }
            if (check != 30771)
                faceNormalX = null;
            int newFace = model.addFace(length, faceTextureU[face],
                                       faceTextureV[face], newVertices,
                                       check - 3693);
            // faceTag exists only in a model that does not share faces, so both models must have
            // it for the copy.
            if (!model.sharedFaces && !sharedFaces)
                model.faceTag[newFace] = faceTag[face];
            model.faceIntensity[newFace] = faceIntensity[face];
            model.faceFlag[newFace] = faceFlag[face];
            model.faceGroup[newFace] = faceGroup[face];
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.N("
                                     + (model != null ? "{...}" : "null") + ','
                                     + length + ',' + check + ','
                                     + (vertices != null ? "{...}" : "null") + ','
                                     + face + ')');
        }
    }

    /**
     * Replaces the light direction and recomputes light levels unless the model is frozen;
     * lightScale and the smooth or flat choices stay. For example, x 3, y 0 and z 4 give
     * lightLength 5. Callers pass -63 or lower; a higher check sets rotationZ to -50.
     */
    final void setLightDirection(int check, int x, int z, int y) {
        try {
            setLightDirectionCount++;
            if (!frozen) {
                lightX = x;
                if (check > -63)
                    rotationZ = -50;
                lightZ = z;
                lightY = y;
                lightLength = (int) Math
                                        .sqrt(z * z
                                              + (y * y
                                                 + x * x));
                computeVertexBrightness(0);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.I(" + check + ',' + x + ',' + z
                                     + ',' + y + ')');
        }
    }

    /**
     * Sets absolute angles, unlike rotateBy, which adds. X and Z are masked to 0..255; Y is masked
     * with the caller's mask, so passing 0xff keeps it in the same range.
     */
    final void rotate(int mask, int angleY, int angleX, int angleZ) {
        try {
            rotationX = angleX & 0xff;
            rotationY = angleY & mask;
            setRotationCount++;
            rotationZ = angleZ & 0xff;
            updateTransformState(256);
            pendingState = 1;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.V(" + mask + ',' + angleY + ',' + angleX + ','
                                     + angleZ + ')');
        }
    }

    /**
     * Creates the view and screen arrays at the current vertexCount for models built without them,
     * so vertices added afterwards have no slots. Callers pass 24676; any other check first moves
     * every vertex.
     */
    private void allocateRenderArrays(int check) {
        try {
            if (check != 24676)
                translateVertices(-84, -41, 124, -84);
            viewY = new int[vertexCount];
            viewX = new int[vertexCount];
            viewZ = new int[vertexCount];
            screenX = new int[vertexCount];
            screenY = new int[vertexCount];
            allocRenderCount++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "nb.W(" + check + ')');
        }
    }

    /**
     * Appends a face, returning its index or -1 when faceCapacity is reached. Callers pass 27078;
     * any other check sets vertexCount to 78. Each added face requests a rebuild, so its normal
     * and bounds exist only after applyPendingState.
     */
    final int addFace(int length, int textureU, int textureV, int[] vertices, int check) {
        try {
            addFaceCount++;
            if (faceCapacity <= faceCount)
                return -1;
            faceLength[faceCount] = length;
            faceVertices[faceCount] = vertices;
            if (check != 27078)
                vertexCount = 78;
            faceTextureU[faceCount] = textureU;
            faceTextureV[faceCount] = textureV;
            pendingState = 1;
            return faceCount++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.G("
                                     + length + ',' + textureU + ',' + textureV + ','
                                     + (vertices != null ? "{...}" : "null") + ','
                                     + check + ')');
        }
    }

    // 0: untouched, 1: translated, 2: rotated, 3: scaled, 4: sheared
    private void updateTransformState(int check) {
        // Picks the highest level whose parameters differ from neutral, testing shear first: a
        // non-neutral shear gives 4 even with no rotation, and only a nonzero offset gives 1.
        // Callers pass 256; any other check first sets boundMinX to 112.
        try {
            if (check != 256)
                boundMinX = 112;
            stateUpdateCount++;
            if (shearXByY == 256 && shearZByY == 256
                && shearXByZ == 256 && shearYByZ == 256
                && shearZByX == 256 && shearYByX == 256) {
                if (scaleX == 256 && scaleY == 256
                    && scaleZ == 256) {
                    if (rotationX == 0 && rotationY == 0
                        && rotationZ == 0) {
                        if (offsetX == 0 && offsetY == 0
                            && offsetZ == 0)
                            transformState = 0;
                        else
                            transformState = 1;
                    } else
                        transformState = 2;
                } else
                    transformState = 3;
            } else
                transformState = 4;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "nb.R(" + check + ')');
        }
    }

    /**
     * Computes flat light levels per face and smooth light levels per vertex from the stored light
     * direction and the face normals. The divisor is lightScale·lightLength >> 8; with the
     * defaults 512 and 256 it is 512, so normal (0, 256, 0) under light (180, 155, 95) gives
     * 155·256/512 = 77. A product of lightScale and lightLength in 0..255 makes the divisor zero,
     * and the division throws.
     */
    private void computeVertexBrightness(int firstVertex) {
        int flow = client.controlFlag;
        try {
            lightingCount++;
            if (!frozen) {
                int divisor = (lightScale * lightLength) >> 8;
                for (int face = 0; face < faceCount || flow != 0 && face == 0; face++) {
                    if (sentinel != faceIntensity[face])
                        faceIntensity[face]
                            = ((lightX * faceNormalX[face]
                                + lightY * faceNormalY[face]
                                + lightZ * faceNormalZ[face]) / divisor);
                }
                // Fresh sum arrays, sized to the vertex count on each call, gather the normals of
                // the smooth faces meeting at each vertex.
                int[] sumX = new int[vertexCount];
                int[] sumY = new int[vertexCount];
                int[] sumZ = new int[vertexCount];
                int[] sumCount = new int[vertexCount];
                for (int vertex = 0; vertex < vertexCount || flow != 0 && vertex == 0; vertex++) {
                    sumX[vertex] = 0;
                    sumY[vertex] = 0;
                    sumZ[vertex] = 0;
                    sumCount[vertex] = 0;
                }
                // smooth-shaded faces add their normals to each of their vertices
                for (int face = 0; face < faceCount || flow != 0 && face == 0; face++) {
                    if (sentinel == faceIntensity[face]) {
                        for (int corner = 0;
                             corner < faceLength[face] || flow != 0 && corner == 0; corner++) {
                            int vertex
                                = faceVertices[face][corner];
                            sumX[vertex] += faceNormalX[face];
                            sumY[vertex] += faceNormalY[face];
                            sumZ[vertex] += faceNormalZ[face];
                            sumCount[vertex]++;
                        }
                    }
                }
                // Starting at firstVertex skips the first firstVertex vertices; every caller in this class passes 0
                // except applyPendingState, which passes -75 and would fail on a negative index.
                for (int vertex = firstVertex; vertex < vertexCount || flow != 0 && vertex == firstVertex; vertex++) {
                    // Vertices touched by no smooth face keep their old level. For example, smooth
                    // faces with normals (0, 256, 0) and (256, 0, 0) at one vertex give sums (256,
                    // 256, 0) and count 2, so with the defaults the level is (155·256 + 180·256) /
                    // (512·2) = 83.
                    if (sumCount[vertex] > 0)
                        vertexIntensity[vertex]
                            = ((lightY * sumY[vertex]
                                + sumX[vertex] * lightX
                                + sumZ[vertex] * lightZ)
                               / (divisor * sumCount[vertex]));
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "nb.A(" + firstVertex + ')');
        }
    }

    /**
     * Adds to the stored offset and stores the caller's state as pendingState: 1 rebuilds with all
     * transforms, 2 restores the originals without them, and 0 leaves the working positions
     * unchanged at the next rebuild check, even if an earlier call had requested one.
     */
    final void translate(int dx, int dy, int state, int dz) {
        try {
            offsetX += dx;
            offsetZ += dz;
            offsetY += dy;
            translateCount++;
            updateTransformState(256);
            pendingState = state;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.AA(" + dx + ',' + dy + ',' + state
                                     + ',' + dz + ')');
        }
    }

    /**
     * Creates every per-vertex and per-face array at the given capacities and resets the counts to
     * zero and the transforms to neutral. The sharing and skip flags must be set before the call,
     * since they decide which arrays are made; the constructors set them first. Earlier arrays are
     * replaced, so their contents are dropped. Callers pass 1.
     */
    private void allocate(int check, int maxFaces, int maxVertices) {
        try {
            origX = new int[maxVertices];
            faceFlag = new int[maxFaces];
            if (check != 1) {
                rotateVertices(-69, -107, -103, -50);
            }
            faceIntensity = new int[maxFaces];
            faceGroup = new int[maxFaces];
            faceTextureU = new int[maxFaces];
            vertexIntensity = new int[maxVertices];
            faceTextureV = new int[maxFaces];
            origZ = new int[maxVertices];
            vertexLabel = new byte[maxVertices];
            faceLength = new int[maxFaces];
            faceVertices = new int[maxFaces][];
            allocateCount++;
            origY = new int[maxVertices];
            if (!sharedFaces) {
                faceTag = new int[maxFaces];
                faceMarkers = new byte[maxFaces];
            }
            if (!skipProjection) {
                screenX = new int[maxVertices];
                screenY = new int[maxVertices];
                viewZ = new int[maxVertices];
                viewY = new int[maxVertices];
                viewX = new int[maxVertices];
            }
            if (!frozen || !skipBounds) {
                faceNormalX = new int[maxFaces];
                faceNormalY = new int[maxFaces];
                faceNormalZ = new int[maxFaces];
            }
            rotationZ = 0;
            rotationY = 0;
            rotationX = 0;
            // With sharedVertices the working arrays are the same objects as the originals;
            // otherwise they are separate arrays that start at zero and are filled on the first
            // rebuild.
            if (!sharedVertices) {
                vertexZ = new int[maxVertices];
                vertexY = new int[maxVertices];
                vertexX = new int[maxVertices];
                if (client.controlFlag != 0) {
                    vertexY = origY;
                    vertexZ = origZ;
                    vertexX = origX;
                }
            } else {
                vertexY = origY;
                vertexZ = origZ;
                vertexX = origX;
            }
            transformState = 0;
            vertexCapacity = maxVertices;
            if (!skipBounds) {
                faceMinX = new int[maxFaces];
                faceMaxZ = new int[maxFaces];
                faceMaxY = new int[maxFaces];
                faceMinY = new int[maxFaces];
                faceMaxX = new int[maxFaces];
                faceMinZ = new int[maxFaces];
            }
            shearYByX = 256;
            shearZByX = 256;
            shearYByZ = 256;
            shearXByZ = 256;
            shearZByY = 256;
            shearXByY = 256;
            scaleZ = 256;
            scaleY = 256;
            scaleX = 256;
            faceCapacity = maxFaces;
            vertexCount = 0;
            faceCount = 0;
            offsetZ = 0;
            offsetY = 0;
            offsetX = 0;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.J(" + check + ',' + maxFaces + ',' + maxVertices
                                     + ')');
        }
    }

    /**
     * Drops the most recently added faces and vertices by lowering the counts, clamped at zero;
     * the arrays and capacities stay, so later adds reuse the slots. Kept faces should refer only
     * to kept vertices, since these counts are all the later loops check. No rebuild is requested.
     */
    final void truncate(byte check, int droppedVertices, int droppedFaces) {
        try {
            faceCount -= droppedFaces;
            truncateCount++;
            if (faceCount < 0)
                faceCount = 0;
            vertexCount -= droppedVertices;
            if (vertexCount < 0)
                vertexCount = 0;
            // The divisor (17 - check) / 39 is zero for check from -21 to 55, so such values of check throw
            // ArithmeticException.
            int guard = -17 % ((17 - check) / 39);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.B(" + check + ',' + droppedVertices + ',' + droppedFaces
                                     + ')');
        }
    }

    /**
     * Finds each face's axis bounds over its working positions, and the model-wide bounds over all
     * faces. The model-wide values start inverted at ±999999, so with no faces the minimum stays
     * above the maximum and the culling test in projectVertices fails for any view box within that
     * range. Callers pass a check above 28.
     */
    private void computeBounds(int check) {
        int flow = client.controlFlag;
        try {
            boundsCount++;
            boundMaxZ = -999999;
            boundMaxY = -999999;
            boundMaxX = -999999;
            boundSize = -999999;
            if (check <= 28)
                addVertex(-29, (byte) 71, -40, -25);
            boundMinZ = 999999;
            boundMinY = 999999;
            boundMinX = 999999;
            for (int face = 0; face < faceCount || flow != 0 && face == 0; face++) {
                int[] vertices = faceVertices[face];
                int firstVertex = vertices[0];
                int length = faceLength[face];
                int minZ = vertexZ[firstVertex];
                int maxZ = minZ;
                int minX = vertexX[firstVertex];
                int maxX = minX;
                int minY = vertexY[firstVertex];
                int maxY = minY;
                for (int corner = 0; corner < length || flow != 0 && corner == 0; corner++) {
                    int vertex = vertices[corner];
                    // else if is enough because min and max both start at the first corner's
                    // value, so one value cannot be below the minimum and above the maximum at
                    // once.
                    if (vertexX[vertex] < minX)
                        minX = vertexX[vertex];
                    else if (vertexX[vertex] > maxX)
                        maxX = vertexX[vertex];
                    if (minZ > vertexZ[vertex])
                        minZ = vertexZ[vertex];
                    else if (vertexZ[vertex] > maxZ)
                        maxZ = vertexZ[vertex];
                    if (vertexY[vertex] < minY)
                        minY = vertexY[vertex];
                    else if (vertexY[vertex] > maxY)
                        maxY = vertexY[vertex];
                }
                if (!skipBounds) {
                    faceMinX[face] = minX;
                    faceMaxX[face] = maxX;
                    faceMinY[face] = minY;
                    faceMaxY[face] = maxY;
                    faceMinZ[face] = minZ;
                    faceMaxZ[face] = maxZ;
                }
                // boundSize keeps the largest single-axis extent of any face: a face spanning 40
                // in X, 10 in Y and 25 in Z raises it to 40 if it was lower.
                if (-minX + maxX > boundSize)
                    boundSize = -minX + maxX;
                if ((boundSize < -minY + maxY))
                    boundSize = -minY + maxY;
                if (maxZ - minZ > boundSize)
                    boundSize = -minZ + maxZ;
                if (boundMaxX < maxX)
                    boundMaxX = maxX;
                if (boundMinY > minY)
                    boundMinY = minY;
                if (boundMaxY < maxY)
                    boundMaxY = maxY;
                if (minZ < boundMinZ)
                    boundMinZ = minZ;
                if (boundMaxZ < maxZ)
                    boundMaxZ = maxZ;
                if (minX < boundMinX)
                    boundMinX = minX;
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "nb.FA(" + check + ')');
        }
    }

    /**
     * Scales the working positions about the origin by factor/256 per axis. The arithmetic shift
     * floors, so 100 at scale 512 becomes 200 and -1 at scale 128 stays -1. Callers pass -88 or
     * lower; a higher check sets boundSize to 123.
     */
    private void scaleVertices(int yScale, byte check, int zScale, int xScale) {
        int flow = client.controlFlag;
        try {
            if (check > -88)
                boundSize = 123;
            for (int vertex = 0; vertex < vertexCount || flow != 0 && vertex == 0; vertex++) {
                vertexX[vertex] = vertexX[vertex] * xScale >> 8;
                vertexY[vertex] = yScale * vertexY[vertex] >> 8;
                vertexZ[vertex] = zScale * vertexZ[vertex] >> 8;
            }
            scaleCount++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.P(" + yScale + ',' + check + ',' + zScale
                                     + ',' + xScale + ')');
        }
    }

    /**
     * Works like applyLighting without the per-face smooth or flat choice: spread and scale are
     * stored even when frozen, direction and length only when not. Callers pass 48; another value
     * adds a vertex first.
     */
    final void setLight(int spread, int dirZ, int scale, int dirY, int dirX, byte check) {
        try {
            if (check != 48)
                addVertex(-76, (byte) -107, -43, -22);
            setShadingCount++;
            // This gives 1152 - 16·scale, the same formula setLighting uses.
            lightScale = 128 + (-(16 * scale) + 1024);
            lightSpread = -(spread * 4) + 256;
            if (!frozen) {
                lightZ = dirZ;
                lightX = dirX;
                lightY = dirY;
                lightLength = (int) Math.sqrt(dirY * dirY
                                              + dirX * dirX
                                              + dirZ * dirZ);
                computeVertexBrightness(0);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.L(" + spread + ',' + dirZ + ',' + scale
                                     + ',' + dirY + ',' + dirX + ','
                                     + check + ')');
        }
    }

    /**
     * Trims from both ends the characters for which SeededRandom.isValidUsernameChar returns true
     * and requires 1 to 12 characters to remain. It then keeps the characters accepted by
     * TextureRenderer.isAllowedChar, maps each through CharMapper.map and drops any that map to 0.
     * Null comes back for null input, a trimmed length outside 1..12, or an empty result; because
     * the length test runs before filtering, the result never exceeds 12 characters.
     */
    static final String filterName(String name, boolean report) {
        int flow = client.controlFlag;
        try {
            filterCount++;
            if (name == null)
                return null;
            int start = 0;
            int end = name.length();
            if (flow != 0)
                start++;
            while ((start < end)
                   && SeededRandom.isValidUsernameChar((byte) -116, name.charAt(start)))
                start++;
            if (flow != 0 && start < end)
                end--;
            while ((start < end)
                   && SeededRandom.isValidUsernameChar((byte) -119, name.charAt(-1 + end)))
                end--;
            int length = end - start;
            if (length < 1 || length > 12)
                return null;
            // The capacity is the trimmed length, the most characters the loop can append.
            StringBuffer stringbuffer = new StringBuffer(length);
            for (int pos = start; pos < end || flow != 0 && pos == start; pos++) {
                char c = name.charAt(pos);
                if (TextureRenderer.isAllowedChar(c, 0)) {
                    char mapped = CharMapper.map(false, c);
                    if (mapped != 0)
                        stringbuffer.append(mapped);
                }
            }
            if (stringbuffer.length() == 0)
                return null;
            if (report) {
                computeDepth(-71, false, -92, 14, -48, -32, -80, -102);
            }
            return stringbuffer.toString();
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 ("nb.MA(" + (name != null ? "{...}" : "null") + ',' + report + ')'));
        }
    }

    /**
     * Replaces the offset outright, unlike translate, and requests a full rebuild. Callers pass
     * -12; any other check sets vertexCount to -72.
     */
    final void setOffset(int x, int y, byte check, int z) {
        try {
            setOffsetCount++;
            offsetY = y;
            offsetX = x;
            offsetZ = z;
            updateTransformState(256);
            if (check != -12)
                vertexCount = -72;
            pendingState = 1;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper
                      .wrap(runtimeexception,
                         "nb.M(" + x + ',' + y + ',' + check + ','
                             + z + ')');
        }
    }

    /**
     * Creates an empty model with room for the given counts and the default light settings. The
     * default direction (180, 155, 95) has a true length of about 255.8, near the preset
     * lightLength of 256. Each face slot gets the list {face}, so merges of this model trace faces
     * back to their slot numbers.
     */
    Model(int maxVertices, int maxFaces) {
        int flow = client.controlFlag;
        try {
            sentinel = 12345678;
            skipProjection = false;
            sharedFaces = false;
            extraFlag = false;
            lightZ = 95;
            visible = true;
            frozen = false;
            skipBounds = false;
            lightY = 155;
            sharedVertices = false;
            copyFlag = false;
            pendingState = 1;
            groupId = 0;
            lightX = 180;
            lightLength = 256;
            // boundSize holds 12345678 until the first computeBounds.
            boundSize = 12345678;
            lightScale = 512;
            index = -1;
            lightSpread = 32;
            allocate(1, maxFaces, maxVertices);
            faceSubmodels = new int[maxFaces][1];
            for (int face = 0; face < maxFaces || flow != 0 && face == 0; face++)
                faceSubmodels[face][0] = face;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.<init>(" + maxVertices + ',' + maxFaces + ')');
        }
    }

    /**
     * Creates an empty model whose sharing, bounds, freezing and projection choices are set before
     * allocate reads them. faceSubmodels is not created here, so it stays null.
     */
    Model(int maxVertices, int maxFaces, boolean shareVertices, boolean noBounds, boolean freeze, boolean shareFaces, boolean noProjection) {
        try {
            sentinel = 12345678;
            skipProjection = false;
            sharedFaces = false;
            extraFlag = false;
            lightZ = 95;
            visible = true;
            frozen = false;
            skipBounds = false;
            lightY = 155;
            sharedVertices = false;
            copyFlag = false;
            pendingState = 1;
            groupId = 0;
            lightX = 180;
            lightLength = 256;
            boundSize = 12345678;
            lightScale = 512;
            index = -1;
            lightSpread = 32;
            skipBounds = noBounds;
            sharedFaces = shareFaces;
            sharedVertices = shareVertices;
            skipProjection = noProjection;
            frozen = freeze;
            allocate(1, maxFaces, maxVertices);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.<init>("
                                     + maxVertices + ',' + maxFaces + ',' + shareVertices + ','
                                     + noBounds + ',' + freeze + ','
                                     + shareFaces + ',' + noProjection + ')');
        }
    }

    /**
     * Reads a packed binary model from data starting at offset. The layout is two unsigned 16-bit
     * counts, then the X, Y and Z columns as signed 16-bit values, one length byte per face, the U
     * and V columns as signed 16-bit values, one shading byte per face, and finally each face's
     * corner indices. Stored U or V values of 32767 become the sentinel, and each face's submodel
     * list is a single 0.
     */
    Model(byte[] data, int offset, boolean unused) {
        int flow = client.controlFlag;
        try {
            sentinel = 12345678;
            skipProjection = false;
            sharedFaces = false;
            extraFlag = false;
            lightZ = 95;
            visible = true;
            frozen = false;
            skipBounds = false;
            lightY = 155;
            sharedVertices = false;
            copyFlag = false;
            pendingState = 1;
            groupId = 0;
            lightX = 180;
            lightLength = 256;
            boundSize = 12345678;
            lightScale = 512;
            index = -1;
            lightSpread = 32;
            int numVertices = ErrorReporter.readUnsignedShort(offset, data, (byte) 80);
            offset += 2;
            int numFaces = ErrorReporter.readUnsignedShort(offset, data, (byte) 52);
            allocate(1, numFaces, numVertices);
            offset += 2;
            faceSubmodels = new int[numFaces][1];
            // Each coordinate column takes 2·numVertices bytes, so 10 vertices take 60 bytes after
            // the 4-byte count header.
            for (int vertex = 0; vertex < numVertices || flow != 0 && vertex == 0; vertex++) {
                origX[vertex] = BufferPool.readSignedShort(75, offset, data);
                offset += 2;
            }
            for (int vertex = 0; vertex < numVertices || flow != 0 && vertex == 0; vertex++) {
                origY[vertex] = BufferPool.readSignedShort(84, offset, data);
                offset += 2;
            }
            for (int vertex = 0; vertex < numVertices || flow != 0 && vertex == 0; vertex++) {
                origZ[vertex] = BufferPool.readSignedShort(42, offset, data);
                offset += 2;
            }
            // vertexCount is set only after the three coordinate columns are read, so addVertex
            // never runs against a partly filled table in this constructor.
            vertexCount = numVertices;
            for (int face = 0; face < numFaces || flow != 0 && face == 0; face++)
                faceLength[face] = TextureRenderer.bitAnd(255, data[offset++]);
            for (int face = 0; face < numFaces || flow != 0 && face == 0; face++) {
                faceTextureU[face] = BufferPool.readSignedShort(116, offset, data);
                if (faceTextureU[face] == 32767)
                    faceTextureU[face] = sentinel;
                offset += 2;
            }
            for (int face = 0; face < numFaces || flow != 0 && face == 0; face++) {
                faceTextureV[face] = BufferPool.readSignedShort(41, offset, data);
                if (faceTextureV[face] == 32767)
                    faceTextureV[face] = sentinel;
                offset += 2;
            }
            for (int face = 0; face < numFaces || flow != 0 && face == 0; face++) {
                // A zero shading byte makes the face flat; any other value marks it smooth with
                // the sentinel.
                if ((0xff & data[offset++]) == 0) {
                    faceIntensity[face] = 0;
                    if (flow != 0)
                        faceIntensity[face] = sentinel;
                } else
                    faceIntensity[face] = sentinel;
            }
            for (int face = 0; face < numFaces || flow != 0 && face == 0; face++) {
                faceVertices[face]
                    = new int[faceLength[face]];
                for (int corner = 0; (corner
                                      < faceLength[face]) || flow != 0 && corner == 0; corner++) {
                    // indices take two bytes once there are 256 or more vertices
                    if (numVertices >= 256) {
                        // With 300 vertices each index takes two bytes; with 255 or fewer, each
                        // takes one byte, read as 0..255 through bitAnd.
                        faceVertices[face][corner]
                            = ErrorReporter.readUnsignedShort(offset, data, (byte) 119);
                        offset += 2;
                        if (flow != 0)
                            faceVertices[face][corner]
                                = TextureRenderer.bitAnd(data[offset++], 255);
                    } else {
                        faceVertices[face][corner]
                            = TextureRenderer.bitAnd(data[offset++], 255);
                    }
                }
            }
            // Faces are counted only after all their data is read; pendingState 1 makes the first
            // rebuild compute bounds, normals and light levels.
            faceCount = numFaces;
            pendingState = 1;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.<init>("
                                     + (data != null ? "{...}" : "null") + ','
                                     + offset + ',' + unused + ')');
        }
    }

    /**
     * Loads a text model from the stream Surface.openStream returns: a three-character length
     * header, then a body of three-character numbers decoded by readCoordinate. Any IOException,
     * including the one thrown for a negative length, sets both counts to zero and returns before
     * allocate, so no arrays exist afterwards.
     */
    Model(String path) {
        int flow = client.controlFlag;
        try {
            sentinel = 12345678;
            skipProjection = false;
            sharedFaces = false;
            extraFlag = false;
            lightZ = 95;
            visible = true;
            frozen = false;
            skipBounds = false;
            lightY = 155;
            sharedVertices = false;
            copyFlag = false;
            pendingState = 1;
            groupId = 0;
            lightX = 180;
            lightLength = 256;
            boundSize = 12345678;
            lightScale = 512;
            index = -1;
            lightSpread = 32;
            byte[] data;
            // The stream is closed however the reading ends.
            try (InputStream inputstream
                    = Surface.openStream(30112, path)) {
                byte[] header = new byte[3];
                DataInputStream datainputstream
                    = new DataInputStream(inputstream);
                int received = 0;
                readPosition = 0;
                // a three-character header holds the length of the data
                if (flow != 0)
                    received += readChunk(datainputstream, header, received, 3 - received);
                while (received < 3)
                    received += readChunk(datainputstream, header, received, 3 - received);
                // The header is decoded with readPosition at 0; the body is decoded from its own
                // buffer, so the cursor is reset to 0 again below.
                int length = readCoordinate(header, (byte) -93);
                if (length < 0)
                    throw new IOException("Invalid model length: " + length);
                received = 0;
                data = new byte[length];
                readPosition = 0;
                if (flow != 0)
                    received += readChunk(datainputstream, data, received, length - received);
                while (length > received)
                    received += readChunk(datainputstream, data, received, length - received);
                datainputstream.close();
            } catch (IOException ioexception) {
                faceCount = 0;
                vertexCount = 0;
                return;
            }
            // Body layout: vertex count, face count, three numbers per vertex, then for each face
            // its corner count, U, V, submodel count, lightScale, lightSpread, shading flag,
            // corner indices and submodel indices.
            int numVertices = readCoordinate(data, (byte) -105);
            int numFaces = readCoordinate(data, (byte) -100);
            allocate(1, numFaces, numVertices);
            faceSubmodels = new int[numFaces][];
            for (int vertex = 0; vertex < numVertices || flow != 0 && vertex == 0; vertex++) {
                int x = readCoordinate(data, (byte) -111);
                // Java evaluates the arguments left to right, so the two readCoordinate calls
                // consume Y and then Z, and X was read before them; reordering these reads would
                // permute the axes. Each vertex is added as it stands, even at a position already
                // taken, so the faces' vertex numbers match the file's.
                addVertex(readCoordinate(data, (byte) -96), (byte) 126, readCoordinate(data, (byte) -86), x);
            }
            for (int face = 0; face < numFaces || flow != 0 && face == 0; face++) {
                int sides = readCoordinate(data, (byte) -76);
                int textureU = readCoordinate(data, (byte) -97);
                int textureV = readCoordinate(data, (byte) -113);
                int submodelCount = readCoordinate(data, (byte) -74);
                // lightScale and lightSpread are model-wide, so each face overwrites them and the
                // last face's values remain.
                lightScale = readCoordinate(data, (byte) -112);
                lightSpread = readCoordinate(data, (byte) -85);
                int shading = readCoordinate(data, (byte) -103);
                int[] vertices = new int[sides];
                for (int corner = 0; corner < sides || flow != 0 && corner == 0; corner++)
                    vertices[corner] = readCoordinate(data, (byte) -90);
                int[] submodels = new int[submodelCount];
                for (int j = 0; j < submodelCount || flow != 0 && j == 0; j++)
                    submodels[j]
                        = readCoordinate(data, (byte) -117);
                // 27078 is the value addFace expects; while there is room for numFaces faces,
                // added equals face.
                int added = addFace(sides, textureU, textureV, vertices, 27078);
                faceSubmodels[face] = submodels;
                // A zero shading value gives flat
                // intensity 0 and any other value gives the sentinel.
                if (shading == 0) {
                    faceIntensity[added] = 0;
                    if (flow != 0)
                        faceIntensity[added] = sentinel;
                } else
                    faceIntensity[added] = sentinel;
            }
            pendingState = 1;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 ("nb.<init>("
                                  + (path != null ? "{...}" : "null") + ')'));
        }
    }

    /**
     * Merge constructor used by cloneModel. It sets the choices before mergeModels runs allocate
     * and passes keepSubmodels false, so faceSubmodels stays null.
     */
    private Model(Model[] models, int modelCount, boolean shareVertices, boolean noBounds, boolean freeze, boolean shareFaces) {
        try {
            sentinel = 12345678;
            skipProjection = false;
            sharedFaces = false;
            extraFlag = false;
            lightZ = 95;
            visible = true;
            frozen = false;
            skipBounds = false;
            lightY = 155;
            sharedVertices = false;
            copyFlag = false;
            pendingState = 1;
            groupId = 0;
            lightX = 180;
            lightLength = 256;
            boundSize = 12345678;
            lightScale = 512;
            index = -1;
            lightSpread = 32;
            sharedFaces = shareFaces;
            frozen = freeze;
            skipBounds = noBounds;
            sharedVertices = shareVertices;
            mergeModels((byte) -100, false, models, modelCount);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 ("nb.<init>("
                                  + (models != null ? "{...}" : "null") + ','
                                  + modelCount + ',' + shareVertices + ',' + noBounds + ','
                                  + freeze + ',' + shareFaces + ')'));
        }
    }

    /**
     * Merge constructor used by copyShared. keepSubmodels true gives every face a list, prefixed
     * with the source index when more than one source is merged.
     */
    private Model(Model[] models, int modelCount) {
        try {
            sentinel = 12345678;
            skipProjection = false;
            sharedFaces = false;
            extraFlag = false;
            lightZ = 95;
            visible = true;
            frozen = false;
            skipBounds = false;
            lightY = 155;
            sharedVertices = false;
            copyFlag = false;
            pendingState = 1;
            groupId = 0;
            lightX = 180;
            lightLength = 256;
            boundSize = 12345678;
            lightScale = 512;
            index = -1;
            lightSpread = 32;
            mergeModels((byte) -100, true, models, modelCount);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 ("nb.<init>("
                                  + (models != null ? "{...}" : "null") + ','
                                  + modelCount + ')'));
        }
    }
    static String[] bonusNames;
    static int[] sequenceColors;
}
