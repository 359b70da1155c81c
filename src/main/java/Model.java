import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

// While client.controlFlag is non-zero, every loop below runs its body once before its first bounds check.
final class Model {

    int[] viewX;
    int[] viewY;
    int[] viewZ;
    int[] screenX;
    int[] screenY;
    int[] vertexIntensity;
    int faceCount;
    int vertexCount;
    int[] faceIntensity;
    int[] faceGroup;
    int[] faceTag;
    byte[] faceMarkers;
    byte[] vertexLabel;
    int groupId;
    int index;
    int[][] faceVertices;
    int[] faceLength;
    int[] origX;
    private int[] origY;
    int[] origZ;
    int pendingState;
    int lightSpread;
    int[] faceFlag;
    int[] faceTextureU;
    int[] faceTextureV;
    boolean visible;
    boolean sharedFaces;
    boolean extraFlag;
    boolean copyFlag;
    private boolean frozen;
    private boolean skipBounds;
    private boolean skipProjection;
    private boolean sharedVertices;
    private int sentinel;
    private int faceCapacity;
    private int vertexCapacity;
    private int transformState;
    private int[][] faceSubmodels;
    private int[] faceNormalX;
    private int[] faceNormalY;
    private int[] faceNormalZ;
    private int[] vertexX;
    private int[] vertexY;
    private int[] vertexZ;
    private int[] faceMinX;
    private int[] faceMaxX;
    private int[] faceMinY;
    private int[] faceMaxY;
    private int[] faceMinZ;
    private int[] faceMaxZ;
    private int rotationX;
    private int rotationY;
    private int rotationZ;
    private int offsetX;
    private int offsetY;
    private int offsetZ;
    private int scaleX;
    private int scaleY;
    private int scaleZ;
    private int shearXByY;
    private int shearXByZ;
    private int shearYByX;
    private int shearYByZ;
    private int shearZByX;
    private int shearZByY;
    private int boundMinX;
    private int boundMaxX;
    private int boundMinY;
    private int boundMaxY;
    private int boundMinZ;
    private int boundMaxZ;
    private int boundSize;
    private int lightX;
    private int lightY;
    private int lightZ;
    private int lightLength;
    private int lightScale;
    private int readPosition;
    static byte[][] byteCache;
    static int[] lookupTable = new int[512];
    static int[] auxTable;
    static int[] tempBuffer;
    static String[] nameTable;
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

    final void reset(boolean flag) {
        try {
            vertexCount = 0;
            if (!flag) {
                boundMaxZ = 64;
            }
            resetCount++;
            faceCount = 0;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "nb.E(" + flag + ')');
        }
    }

    final void rotateBy(int i, int j, int k, int l) {
        try {
            rotationX = 0xff & j + rotationX;
            rotationZ = k + rotationZ & 0xff;
            rotationY = 0xff & i + rotationY;
            rotateCount++;
            updateTransformState(256);
            pendingState = 1;
            if (l >= 66) {
                return;
            }
            printError((byte) -71, null);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "nb.Q(" + i + ',' + j + ',' + k + ',' + l + ')');
        }
    }

    private void translateVertices(int i, int j, int k, int l) {
        int flow = client.controlFlag;
        try {
            translateVerticesCount++;
            if (k != -9663) {
                index = 108;
            }
            for (int i_1_ = 0; i_1_ < vertexCount || flow != 0 && i_1_ == 0; i_1_++) {
                vertexX[i_1_] += i;
                vertexY[i_1_] += l;
                vertexZ[i_1_] += j;
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "nb.KA(" + i + ',' + j + ',' + k + ',' + l + ')');
        }
    }

    private void computeFaceNormals(int i) {
        int flow = client.controlFlag;
        try {
            normalCount++;
            // The normal arrays are allocated only under this same condition, so the guard keeps
            // them from being dereferenced while null.
            if (!frozen || !skipBounds) {
                if (i != 1) {
                    screenX = null;
                }
                for (int i_2_ = 0; i_2_ < faceCount || flow != 0 && i_2_ == 0; i_2_++) {
                    // Only the first three vertices of each face are used, so faces are assumed to
                    // be planar and to have at least three vertices.
                    int[] is = faceVertices[i_2_];
                    int k = vertexX[is[0]];
                    int i_3_ = vertexY[is[0]];
                    int l = vertexZ[is[0]];
                    int i_4_ = vertexX[is[1]] - k;
                    int i_5_ = vertexY[is[1]] - i_3_;
                    int l_6_ = vertexZ[is[1]] - l;
                    int i_7_ = vertexX[is[2]] - k;
                    int i_8_ = vertexY[is[2]] - i_3_;
                    int l_9_ = vertexZ[is[2]] - l;
                    int i_10_ = i_5_ * l_9_ - l_6_ * i_8_;
                    int i_11_ = l_6_ * i_7_ - i_4_ * l_9_;
                    int i_12_ = i_4_ * i_8_ - i_5_ * i_7_;
                    if (flow != 0) {
                        i_10_ >>= 1;
                        i_12_ >>= 1;
                        i_11_ >>= 1;
                    }
                    // halve the normal until every component fits in -8192..8192
                    for (/**/; i_10_ > 8192 || i_11_ > 8192 || i_12_ > 8192
                               || i_10_ < -8192 || i_11_ < -8192
                               || i_12_ < -8192; i_11_ >>= 1) {
                        i_10_ >>= 1;
                        i_12_ >>= 1;
                    }
                    // Clamping each component to within 8192 keeps the sum of squares below 2^31,
                    // about 2.0e8 at most, so it cannot overflow.
                    int l_13_ = (int) (Math.sqrt(i_10_ * i_10_ + i_11_ * i_11_
                                                 + i_12_ * i_12_) * 256.0);
                    // A degenerate face, meaning collinear or repeated vertices, gives a zero
                    // cross product; using 1 as the divisor avoids division by zero and yields a
                    // zero normal.
                    if (l_13_ <= 0) {
                        l_13_ = 1;
                    }
                    // The unit normal is scaled so that a length of 1 is 256 units: the multiplier
                    // is 65536 and the divisor is 256 times the length. For example, a normal of
                    // (0, 8, 0) gives length 2048 and a Y component of 8*65536/2048 = 256.
                    faceNormalX[i_2_] = i_10_ * 65536 / l_13_;
                    faceNormalY[i_2_] = i_11_ * 65536 / l_13_;
                    faceNormalZ[i_2_] = i_12_ * 65536 / l_13_;
                    faceFlag[i_2_] = -1;
                }
                computeVertexBrightness(0);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "nb.H(" + i + ')');
        }
    }

    final void applyLighting(int lightX, int spread, boolean flag, int startFace, int lightY, int scale, int lightZ) {
        int flow = client.controlFlag;
        try {
            setLightingCount++;
            lightSpread = 256 - spread * 4;
            lightScale = 1152 - scale * 16;
            if (!frozen) {
                for (int i_16_ = startFace; i_16_ < faceCount || flow != 0 && i_16_ == startFace; i_16_++) {
                    if (!flag) {
                        faceIntensity[i_16_] = 0;
                        if (flow != 0) {
                            faceIntensity[i_16_] = sentinel;
                        }
                    } else {
                        faceIntensity[i_16_] = sentinel;
                    }
                }
                this.lightY = lightY;
                this.lightX = lightX;
                this.lightZ = lightZ;
                lightLength = (int) Math.sqrt(lightX * lightX + lightY * lightY
                                              + lightZ * lightZ);
                computeVertexBrightness(0);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.BA(" + lightX + ',' + spread + ',' + flag + ',' + startFace + ',' + lightY + ',' + scale + ',' + lightZ + ')');
        }
    }

    private void applyShear(byte i, int yByZ, int zByY, int xByZ, int yByX, int xByY, int zByX) {
        int flow = client.controlFlag;
        try {
            if (i >= -5) {
                rotateBy(31, -22, 107, -121);
            }
            for (int i_20_ = 0; i_20_ < vertexCount || flow != 0 && i_20_ == 0; i_20_++) {
                if (xByY != 0) {
                    vertexX[i_20_] += vertexY[i_20_] * xByY >> 8;
                }
                if (zByY != 0) {
                    vertexZ[i_20_] += vertexY[i_20_] * zByY >> 8;
                }
                if (xByZ != 0) {
                    vertexX[i_20_] += vertexZ[i_20_] * xByZ >> 8;
                }
                if (yByZ != 0) {
                    vertexY[i_20_] += yByZ * vertexZ[i_20_] >> 8;
                }
                if (zByX != 0) {
                    vertexZ[i_20_] += zByX * vertexX[i_20_] >> 8;
                }
                if (yByX != 0) {
                    vertexY[i_20_] += yByX * vertexX[i_20_] >> 8;
                }
            }
            shearCount++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.HA("
                                     + i + ',' + yByZ + ',' + zByY + ',' + xByZ + ','
                                     + yByX + ',' + xByY + ',' + zByX + ')');
        }
    }

    final void setVertexLabel(int i, int i_21_, int i_22_) {
        try {
            if (i < 15) {
                origZ = null;
            }
            setLabelCount++;
            vertexLabel[i_21_] = (byte) i_22_;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.T(" + i + ',' + i_21_ + ',' + i_22_ + ')');
        }
    }

    final Model copyShared(int i) {
        try {
            // Only values of -114 or lower produce a copy; higher values return null.
            if (i > -114) {
                return null;
            }
            copySharedCount++;
            Model[] models = {this};
            Model model = new Model(models, 1);
            model.groupId = groupId;
            model.copyFlag = copyFlag;
            return model;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "nb.GA(" + i + ')');
        }
    }

    final int addVertex(int i, int i_23_, int i_24_, int i_25_) {
        int flow = client.controlFlag;
        try {
            findVertexCount++;
            for (int i_26_ = 0; i_26_ < vertexCount || flow != 0 && i_26_ == 0; i_26_++) {
                // This is a linear search over the original positions, so building a model through
                // addVertex costs quadratic time in the vertex count.
                if (i_25_ == origX[i_26_] && i == origY[i_26_]
                    && origZ[i_26_] == i_23_) {
                    return i_26_;
                }
            }
            // divides by zero when i_24_ lies in -78..12
            int guard = -49 / ((-33 - i_24_) / 46);
            // When the table is full and no match exists, -1 is returned, and callers then index
            // arrays with -1 and throw.
            if (vertexCapacity <= vertexCount) {
                return -1;
            }
            origX[vertexCount] = i_25_;
            origY[vertexCount] = i;
            origZ[vertexCount] = i_23_;
            return vertexCount++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.F(" + i + ',' + i_23_ + ',' + i_24_ + ',' + i_25_ + ')');
        }
    }

    final int addVertex(int i, byte i_27_, int i_28_, int i_29_) {
        try {
            addVertexCount++;
            if (vertexCapacity <= vertexCount) {
                return -1;
            }
            origX[vertexCount] = i_29_;
            origY[vertexCount] = i;
            if (i_27_ <= 37) {
                addVertex(6, (byte) 89, 29, -109);
            }
            origZ[vertexCount] = i_28_;
            return vertexCount++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.LA(" + i + ',' + i_27_ + ',' + i_28_ + ',' + i_29_ + ')');
        }
    }

    static final void printError(byte i, String string) {
        try {
            errorCount++;
            System.out.println("Error: " + ImageFeed.replaceAll("%0a", (byte) -126, "\n", string));
            int i_30_ = 49 % ((-3 - i) / 32);
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }

    final Model[] split(int maxVertices, int cellDepth, boolean flag, int reserved, int partCount, int i_34_, int partsPerRow, int padding, int cellWidth) {
        int flow = client.controlFlag;
        try {
            saveOriginals(256);
            partitionCount++;
            int[] is = new int[partCount];
            int[] is_38_ = new int[partCount];
            for (int i_39_ = 0; i_39_ < partCount || flow != 0 && i_39_ == 0; i_39_++) {
                is[i_39_] = 0;
                is_38_[i_39_] = 0;
            }
            // count the vertices and faces that fall into each grid cell
            for (int i_40_ = 0; i_40_ < faceCount || flow != 0 && i_40_ == 0; i_40_++) {
                int i_41_ = 0;
                int i_42_ = 0;
                int i_43_ = faceLength[i_40_];
                int[] is_44_ = faceVertices[i_40_];
                for (int i_45_ = 0; i_45_ < i_43_ || flow != 0 && i_45_ == 0; i_45_++) {
                    i_41_ += origX[is_44_[i_45_]];
                    i_42_ += origZ[is_44_[i_45_]];
                }
                // The cell index is row (average Z over cellDepth) times partsPerRow plus column
                // (average X over cellWidth). Coordinates must be non-negative and fit the grid,
                // or the index goes out of range.
                int i_46_ = i_42_ / (i_43_ * cellDepth) * partsPerRow + i_41_ / (i_43_ * cellWidth);
                is[i_46_] += i_43_;
                is_38_[i_46_]++;
            }
            if (i_34_ <= 39) {
                vertexLabel = null;
            }
            Model[] models = new Model[partCount];
            for (int i_47_ = 0; i_47_ < partCount || flow != 0 && i_47_ == 0; i_47_++) {
                // Only the vertex capacity is capped; faces beyond it get -1 from addVertex,
                // which makes copyFaces throw.
                if (is[i_47_] > maxVertices) {
                    is[i_47_] = maxVertices;
                }
                models[i_47_] = new Model(is[i_47_], is_38_[i_47_], true, true, true, flag, true);
                models[i_47_].lightScale = lightScale;
                models[i_47_].lightSpread = lightSpread;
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
                // This must use the same cell formula as the counting pass above, or the per-cell
                // capacities will not match.
                copyFaces(models[sumX / (cellWidth * length) + partsPerRow * (sumZ / (length * cellDepth))], length,
                          30771, vertices, face);
            }
            for (int part = 0; part < partCount || flow != 0 && part == 0; part++) {
                models[part].allocateRenderArrays(24676);
            }
            return models;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.CA(" + maxVertices + ',' + cellDepth + ',' + flag + ',' + reserved + ',' + partCount + ',' + i_34_ + ',' + partsPerRow + ',' + padding + ',' + cellWidth + ')');
        }
    }

    static final int computeDepth(int i, boolean bool, int l_48_, int i_49_, int i_50_, int i_51_, int i_52_, int i_53_) {
        int flow = client.controlFlag;
        try {
            depthCount++;
            int total = i;
            for (int i_54_ = 0; i_54_ < i_53_ || flow != 0 && i_54_ == 0; i_54_++) {
                int i_55_ = ((i_49_
                      + (bool ? i_54_ : -i_54_)
                      - i_50_) * l_48_);
                if (~i_55_ > 99) {
                    i_55_ = -100;
                }
                if (i_55_ > 100) {
                    i_55_ = 100;
                }
                int i_56_ = i_55_ + i_52_;
                if (i_56_ < 10) {
                    i_56_ = 10;
                }
                total += i_56_ * i_51_ / 100;
            }
            return total;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.DA("
                                     + i + ',' + bool + ',' + l_48_ + ','
                                     + i_49_ + ',' + i_50_ + ',' + i_51_ + ','
                                     + i_52_ + ',' + i_53_ + ')');
        }
    }

    final Model cloneModel(boolean bool, boolean bool_57_, byte i, boolean bool_58_, boolean bool_59_) {
        try {
            // The divisor (-76 - i) / 34 is zero for i from -109 to -43, so such values throw
            // ArithmeticException.
            int i_60_ = -96 % ((-76 - i) / 34);
            cloneCount++;
            Model[] models = {this};
            Model model
                = (new Model(models, 1, bool_59_, bool, bool_58_, bool_57_));
            model.groupId = groupId;
            return model;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.EA("
                                     + bool + ',' + bool_57_ + ',' + i + ','
                                     + bool_58_ + ',' + bool_59_ + ')');
        }
    }

    private void mergeModels(byte i, boolean bool, Model[] models, int i_61_) {
        int flow = client.controlFlag;
        try {
            mergeCount++;
            int i_62_ = 0;
            int i_63_ = 0;
            if (i != -100) {
                setVertexLabel(-29, 53, 8);
            }
            for (int i_64_ = 0; i_64_ < i_61_ || flow != 0 && i_64_ == 0; i_64_++) {
                i_63_ += models[i_64_].vertexCount;
                i_62_ += models[i_64_].faceCount;
            }
            allocate(1, i_62_, i_63_);
            if (bool) {
                // faceSubmodels is kept only when requested; its entries record which source model
                // each face came from.
                faceSubmodels = new int[i_62_][];
            }
            for (int i_65_ = 0; i_65_ < i_61_ || flow != 0 && i_65_ == 0; i_65_++) {
                Model model = models[i_65_];
                model.saveOriginals(256);
                lightY = model.lightY;
                lightLength = model.lightLength;
                lightSpread = model.lightSpread;
                lightX = model.lightX;
                lightScale = model.lightScale;
                lightZ = model.lightZ;
                for (int i_66_ = 0; i_66_ < model.faceCount || flow != 0 && i_66_ == 0; i_66_++) {
                    int[] is = new int[model.faceLength[i_66_]];
                    int[] is_67_ = model.faceVertices[i_66_];
                    for (int i_68_ = 0; i_68_ < model.faceLength[i_66_] || flow != 0 && i_68_ == 0;
                         i_68_++)
                        is[i_68_]
                            = addVertex(model.origY[is_67_[i_68_]],
                                         model.origZ[is_67_[i_68_]], 124,
                                         model.origX[is_67_[i_68_]]);
                    int i_69_ = addFace(model.faceLength[i_66_],
                                        model.faceTextureU[i_66_],
                                        model.faceTextureV[i_66_], is,
                                        i ^ 0xffff965a);
                    faceIntensity[i_69_] = model.faceIntensity[i_66_];
                    faceFlag[i_69_] = model.faceFlag[i_66_];
                    faceGroup[i_69_] = model.faceGroup[i_66_];
                    if (bool) {
                        // When more than one model is merged, the source model's index is put in
                        // front of the face's existing submodel path.
                        if (i_61_ > 1) {
                            // prefix the source model's index
                            faceSubmodels[i_69_]
                                = (new int[1
                                           + model.faceSubmodels[i_66_].length]);
                            faceSubmodels[i_69_][0] = i_65_;
                            for (int i_70_ = 0;
                                 i_70_ < model.faceSubmodels[i_66_].length || flow != 0 && i_70_ == 0;
                                 i_70_++)
                                faceSubmodels[i_69_][i_70_ - -1]
                                    = model.faceSubmodels[i_66_][i_70_];
                        }
                        if (i_61_ <= 1 || flow != 0) {
                            faceSubmodels[i_69_]
                                = (new int[model.faceSubmodels[i_66_].length]);
                            for (int i_71_ = 0; (i_71_
                                                 < (model.faceSubmodels[i_66_]
                                                         .length)) || flow != 0 && i_71_ == 0;
                                 i_71_++)
                                faceSubmodels[i_69_][i_71_]
                                    = model.faceSubmodels[i_66_][i_71_];
                        }
                    }
                }
            }
            pendingState = 1;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 ("nb.K(" + i + ',' + bool + ',' + (models != null ? "{...}" : "null") + ',' + i_61_ + ')'));
        }
    }

    private static int readChunk(DataInputStream in, byte[] buffer, int offset, int length) throws IOException {
        int n = in.read(buffer, offset, length);
        if (n < 0)
            throw new EOFException();
        return n;
    }

    private int readCoordinate(byte[] object, byte i) {
        int flow = client.controlFlag;
        try {
            if (flow != 0) {
                readPosition++;
            }
            // skip line breaks
            while (object[readPosition] == 10 || object[readPosition] == 13)
                readPosition++;
            readCount++;
            int x = ResourceCodec.decodeLookup[0xff & object[readPosition++]];
            // Every caller in this class passes a value of -73 or lower; a higher value returns
            // -122 after only one character has been consumed, which would misalign all later
            // reads.
            if (i > -73) {
                return -122;
            }
            int y = ResourceCodec.decodeLookup[0xff & object[readPosition++]];
            // Three characters, each mapped through ResourceCodec.decodeLookup, form a base-64 number with
            // weights 4096, 64 and 1, offset by -131072. For example, character values 32, 0 and 5
            // give 32*4096 + 5 - 131072 = 5.
            int coord = ResourceCodec.decodeLookup[0xff & object[readPosition++]] + (y * 64 + (x * 4096 - 131072));
            // ~coord == -123457 holds exactly when coord is 123456, and that value is replaced by
            // the sentinel.
            if (~coord == -123457) {
                coord = sentinel;
            }
            return coord;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.IA("
                                     + (object != null ? "{...}" : "null") + ','
                                     + i + ')');
        }
    }

    private void applyPendingState(byte i) {
        int flow = client.controlFlag;
        try {
            // State 2 restores the original positions and widens the bounds to about ±1e7, so the
            // model is always treated as visible, without recomputing normals.
            if (pendingState == 2) {
                pendingState = 0;
                for (int i_72_ = 0; i_72_ < vertexCount || flow != 0 && i_72_ == 0; i_72_++) {
                    vertexX[i_72_] = origX[i_72_];
                    vertexY[i_72_] = origY[i_72_];
                    vertexZ[i_72_] = origZ[i_72_];
                }
                boundMinZ = -9999999;
                boundMinY = -9999999;
                boundMinX = -9999999;
                boundMaxZ = 9999999;
                boundMaxY = 9999999;
                boundMaxX = 9999999;
                boundSize = 9999999;
            }
            // ~pendingState == -2 means pendingState is 1: the transforms are reapplied from the
            // original positions in the order rotate, scale, shear, translate, which is fixed by
            // the cumulative transformState levels.
            if (~pendingState == -2) {
                pendingState = 0;
                for (int i_73_ = 0; i_73_ < vertexCount || flow != 0 && i_73_ == 0; i_73_++) {
                    vertexX[i_73_] = origX[i_73_];
                    vertexY[i_73_] = origY[i_73_];
                    vertexZ[i_73_] = origZ[i_73_];
                }
                // i is 54 on every call, so this passes -17219, the only value rotateVertices
                // accepts.
                if (transformState >= 2)
                    rotateVertices(rotationZ, rotationY, rotationX, i - 17273);
                if (transformState >= 3)
                    scaleVertices(scaleY, (byte) -125, scaleZ, scaleX);
                if (~transformState <= -5)
                    applyShear((byte) -23, shearYByZ, shearZByY, shearXByZ, shearYByX, shearXByY, shearZByX);
                if ((~transformState <= -2)) {
                    translateVertices(offsetX, offsetZ, -9663, offsetY);
                }
                computeBounds(39);
                computeFaceNormals(1);
            }
            applyStateCount++;
            // Passing 54 skips the extra lighting pass, because the state-1 branch already
            // recomputed it through computeFaceNormals.
            if (i != 54) {
                computeVertexBrightness(-75);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "nb.D(" + i + ')');
        }
    }

    private void rotateVertices(int i, int i_74_, int i_75_, int i_76_) {
        int flow = client.controlFlag;
        try {
            if (i_76_ == -17219) {
                rotateVerticesCount++;
                for (int i_77_ = 0; i_77_ < vertexCount || flow != 0 && i_77_ == 0; i_77_++) {
                    if (i != 0) {
                        // The table has 512 entries with cosine at offset 256, so angles are in
                        // 0..255; callers mask rotations with 0xff to keep the lookup in range.
                        // Values are fixed point with 15 fractional bits, hence the >> 15.
                        int i_78_ = ResourceCodec.trigTable[i];
                        int i_79_ = ResourceCodec.trigTable[256 + i];
                        int i_80_ = (vertexX[i_77_] * i_79_
                                 + i_78_ * vertexY[i_77_]) >> 15;
                        vertexY[i_77_]
                            = (-(i_78_ * vertexX[i_77_])
                               + i_79_ * vertexY[i_77_]) >> 15;
                        vertexX[i_77_] = i_80_;
                    }
                    if (i_75_ != 0) {
                        int i_81_ = ResourceCodec.trigTable[256 + i_75_];
                        int i_82_ = ResourceCodec.trigTable[i_75_];
                        int i_83_ = (i_81_ * vertexY[i_77_]
                                 + -(vertexZ[i_77_] * i_82_)) >> 15;
                        vertexZ[i_77_]
                            = (vertexY[i_77_] * i_82_
                               - -(vertexZ[i_77_] * i_81_)) >> 15;
                        vertexY[i_77_] = i_83_;
                    }
                    if (i_74_ != 0) {
                        int i_84_ = ResourceCodec.trigTable[i_74_];
                        int i_85_ = ResourceCodec.trigTable[256 + i_74_];
                        int i_86_ = (vertexX[i_77_] * i_85_
                                 + i_84_ * vertexZ[i_77_]) >> 15;
                        vertexZ[i_77_]
                            = (vertexZ[i_77_] * i_85_
                               + -(i_84_ * vertexX[i_77_])) >> 15;
                        vertexX[i_77_] = i_86_;
                    }
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.S("
                                     + i + ',' + i_74_ + ',' + i_75_ + ','
                                     + i_76_ + ')');
        }
    }

    private void saveOriginals(int i) {
        int flow = client.controlFlag;
        try {
            // Pending transforms are applied first, so the baked-in positions include them;
            // afterwards every transform is reset to identity.
            applyPendingState((byte) 54);
            saveCount++;
            for (int i_87_ = 0; i_87_ < vertexCount || flow != 0 && i_87_ == 0; i_87_++) {
                origX[i_87_] = vertexX[i_87_];
                origY[i_87_] = vertexY[i_87_];
                origZ[i_87_] = vertexZ[i_87_];
            }
            scaleZ = 256;
            scaleY = 256;
            scaleX = 256;
            transformState = 0;
            rotationZ = 0;
            rotationY = 0;
            rotationX = 0;
            // Callers pass 256, which is the identity shear; any other value would make
            // updateTransformState report state 4.
            shearYByX = i;
            shearZByX = i;
            shearYByZ = i;
            shearXByZ = i;
            shearZByY = i;
            shearXByY = i;
            offsetZ = 0;
            offsetY = 0;
            offsetX = 0;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "nb.O(" + i + ')');
        }
    }

    final void projectVertices(int cameraX, int angleZ, int angleY, int nearPlane, int angleX, int cameraY, byte i, int cameraZ, int viewShift) {
        int flow = client.controlFlag;
        try {
            applyPendingState((byte) 54);
            projectCount++;
            // The model is projected only if its bounding box overlaps the view box held in those
            // static fields; otherwise it is marked invisible and screen coordinates are left
            // unchanged.
            if (boundMinZ <= PacketBuffer.viewMaxZ && View.viewMinZ <= boundMaxZ
                && boundMinX <= EntryList.setBCalls
                && boundMaxX >= Util.viewMinX
                && boundMinY <= EntryList.hiddenCount
                && boundMaxY >= ListEntry.viewMinY) {
                visible = true;
                int sinZ = 0;
                int cosZ = 0;
                int sinX = 0;
                if (i < 76) {
                    cloneModel(false, false, (byte) 13, false, false);
                }
                int cosX = 0;
                int sinY = 0;
                if (angleZ != 0) {
                    // This table has 2048 entries with cosine at offset 1024, so each angle must
                    // lie in 0..1023 or the lookup goes out of bounds.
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
                for (int i_101_ = 0; i_101_ < vertexCount || flow != 0 && i_101_ == 0; i_101_++) {
                    int x = vertexX[i_101_] - cameraX;
                    int y = vertexY[i_101_] - cameraY;
                    int z = vertexZ[i_101_] - cameraZ;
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
                        // A point at or behind the near plane is not divided by depth, which
                        // avoids division by zero when z is 0.
                        screenX[i_101_] = x << viewShift;
                        if (flow != 0)
                            screenX[i_101_] = (x << viewShift) / z;
                    } else
                        screenX[i_101_] = (x << viewShift) / z;
                    if (nearPlane <= z) {
                        screenY[i_101_] = (y << viewShift) / z;
                        if (flow != 0)
                            screenY[i_101_] = y << viewShift;
                    } else
                        screenY[i_101_] = y << viewShift;
                    viewX[i_101_] = x;
                    viewY[i_101_] = y;
                    viewZ[i_101_] = z;
                }
            } else
                visible = false;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.JA("
                                     + cameraX + ',' + angleZ + ',' + angleY + ','
                                     + nearPlane + ',' + angleX + ',' + cameraY + ','
                                     + i + ',' + cameraZ + ',' + viewShift + ')');
        }
    }

    final void copyStateFrom(byte i, Model model) {
        try {
            offsetY = model.offsetY;
            offsetX = model.offsetX;
            int i_108_ = -21 % ((i - 44) / 40);
            offsetZ = model.offsetZ;
            rotationZ = model.rotationZ;
            rotationY = model.rotationY;
            copyStateCount++;
            rotationX = model.rotationX;
            updateTransformState(256);
            pendingState = 1;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.U(" + i + ','
                                     + (model != null ? "{...}" : "null") + ')');
        }
    }

    private void copyFaces(Model model, int i, int i_109_, int[] is, int i_110_) {
        int flow = client.controlFlag;
        try {
            copyFaceCount++;
            int[] is_111_ = new int[i];
            for (int i_112_ = 0; i_112_ < i || flow != 0 && i_112_ == 0; i_112_++) {
                is_111_[i_112_]
                    = model.addVertex(origY[is[i_112_]], origZ[is[i_112_]],
                                       i_109_ + -30868, origX[is[i_112_]]);
                model.vertexIntensity[is_111_[i_112_]] = vertexIntensity[is[i_112_]];
                model.vertexLabel[is_111_[i_112_]] = vertexLabel[is[i_112_]];
            }
            // Every caller in this class passes 30771; any other value clears faceNormalX.
            if (i_109_ != 30771)
                faceNormalX = null;
            // 30771 - 3693 is 27078, the value that keeps addFace from overwriting vertexCount.
            int i_113_ = model.addFace(i, faceTextureU[i_110_],
                                       faceTextureV[i_110_], is_111_,
                                       i_109_ - 3693);
            if (!model.sharedFaces && !sharedFaces)
                model.faceTag[i_113_] = faceTag[i_110_];
            model.faceIntensity[i_113_] = faceIntensity[i_110_];
            model.faceFlag[i_113_] = faceFlag[i_110_];
            model.faceGroup[i_113_] = faceGroup[i_110_];
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.N("
                                     + (model != null ? "{...}" : "null") + ','
                                     + i + ',' + i_109_ + ','
                                     + (is != null ? "{...}" : "null") + ','
                                     + i_110_ + ')');
        }
    }

    final void setLightDirection(int i, int i_114_, int i_115_, int i_116_) {
        try {
            setLightDirectionCount++;
            if (!frozen) {
                lightX = i_114_;
                if (i > -63)
                    rotationZ = -50;
                lightZ = i_115_;
                lightY = i_116_;
                lightLength = (int) Math
                                        .sqrt(i_115_ * i_115_
                                              + (i_116_ * i_116_
                                                 + i_114_ * i_114_));
                computeVertexBrightness(0);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.I(" + i + ',' + i_114_ + ',' + i_115_
                                     + ',' + i_116_ + ')');
        }
    }

    final void rotate(int i, int i_117_, int i_118_, int i_119_) {
        try {
            rotationX = i_118_ & 0xff;
            // The rotation mask is taken from the caller here, not fixed at 0xff as for the other
            // axes.
            rotationY = i_117_ & i;
            setRotationCount++;
            rotationZ = i_119_ & 0xff;
            updateTransformState(256);
            pendingState = 1;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.V(" + i + ',' + i_117_ + ',' + i_118_ + ','
                                     + i_119_ + ')');
        }
    }

    private void allocateRenderArrays(int i) {
        try {
            if (i != 24676)
                translateVertices(-84, -41, 124, -84);
            viewY = new int[vertexCount];
            viewX = new int[vertexCount];
            viewZ = new int[vertexCount];
            screenX = new int[vertexCount];
            screenY = new int[vertexCount];
            allocRenderCount++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "nb.W(" + i + ')');
        }
    }

    final int addFace(int i, int i_120_, int i_121_, int[] is, int i_122_) {
        try {
            addFaceCount++;
            if (faceCapacity <= faceCount)
                return -1;
            faceLength[faceCount] = i;
            faceVertices[faceCount] = is;
            // Any tag other than 27078 overwrites vertexCount with 78.
            if (i_122_ != 27078)
                vertexCount = 78;
            faceTextureU[faceCount] = i_120_;
            faceTextureV[faceCount] = i_121_;
            pendingState = 1;
            return faceCount++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.G("
                                     + i + ',' + i_120_ + ',' + i_121_ + ','
                                     + (is != null ? "{...}" : "null") + ','
                                     + i_122_ + ')');
        }
    }

    // 0: untouched, 1: translated, 2: rotated, 3: scaled, 4: sheared
    private void updateTransformState(int i) {
        try {
            if (i != 256)
                boundMinX = 112;
            stateUpdateCount++;
            // A shear or scale of 256 means 1.0 in 8.8 fixed point. The checks go from the most
            // general transform down, so the state names the highest transform present.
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
            throw ErrorWrapper.wrap(runtimeexception, "nb.R(" + i + ')');
        }
    }

    private void computeVertexBrightness(int i) {
        int flow = client.controlFlag;
        try {
            lightingCount++;
            if (!frozen) {
                // The divisor is the light length times lightScale over 256; with the defaults 256
                // and 512 that is 512. A zero light vector makes it 0, and the divisions below
                // then throw.
                int i_123_ = (lightScale * lightLength) >> 8;
                for (int i_124_ = 0; i_124_ < faceCount || flow != 0 && i_124_ == 0; i_124_++) {
                    // Faces marked with the sentinel keep it here; their shading comes from vertex
                    // averages instead of a flat face value.
                    if (sentinel != faceIntensity[i_124_])
                        faceIntensity[i_124_]
                            = ((lightX * faceNormalX[i_124_]
                                + lightY * faceNormalY[i_124_]
                                - -(lightZ * faceNormalZ[i_124_])) / i_123_);
                }
                int[] is = new int[vertexCount];
                int[] is_125_ = new int[vertexCount];
                int[] is_126_ = new int[vertexCount];
                int[] is_127_ = new int[vertexCount];
                for (int i_128_ = 0; i_128_ < vertexCount || flow != 0 && i_128_ == 0; i_128_++) {
                    is[i_128_] = 0;
                    is_125_[i_128_] = 0;
                    is_126_[i_128_] = 0;
                    is_127_[i_128_] = 0;
                }
                // smooth-shaded faces add their normals to each of their vertices
                for (int i_129_ = 0; i_129_ < faceCount || flow != 0 && i_129_ == 0; i_129_++) {
                    if (sentinel == faceIntensity[i_129_]) {
                        for (int i_130_ = 0;
                             i_130_ < faceLength[i_129_] || flow != 0 && i_130_ == 0; i_130_++) {
                            int i_131_
                                = faceVertices[i_129_][i_130_];
                            is[i_131_] += faceNormalX[i_129_];
                            is_125_[i_131_] += faceNormalY[i_129_];
                            is_126_[i_131_] += faceNormalZ[i_129_];
                            is_127_[i_131_]++;
                        }
                    }
                }
                // Starting at i skips the first i vertices; every caller in this class passes 0
                // except applyPendingState, which passes -75 and would fail on a negative index.
                for (int i_132_ = i; i_132_ < vertexCount || flow != 0 && i_132_ == i; i_132_++) {
                    // Vertices that touch no smooth face keep their previous intensity, which
                    // avoids dividing by a zero count.
                    if (is_127_[i_132_] > 0)
                        vertexIntensity[i_132_]
                            = ((lightY * is_125_[i_132_]
                                + is[i_132_] * lightX
                                + is_126_[i_132_] * lightZ)
                               / (i_123_ * is_127_[i_132_]));
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "nb.A(" + i + ')');
        }
    }

    final void translate(int i, int i_133_, int i_134_, int i_135_) {
        try {
            offsetX += i;
            offsetZ += i_135_;
            offsetY += i_133_;
            translateCount++;
            updateTransformState(256);
            // The caller chooses the pending state directly: 1 reapplies the transforms, 2
            // restores the original positions, and 0 does nothing.
            pendingState = i_134_;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.AA(" + i + ',' + i_133_ + ',' + i_134_
                                     + ',' + i_135_ + ')');
        }
    }

    private void allocate(int i, int i_136_, int i_137_) {
        try {
            origX = new int[i_137_];
            faceFlag = new int[i_136_];
            if (i != 1) {
                rotateVertices(-69, -107, -103, -50);
            }
            faceIntensity = new int[i_136_];
            faceGroup = new int[i_136_];
            faceTextureU = new int[i_136_];
            vertexIntensity = new int[i_137_];
            faceTextureV = new int[i_136_];
            origZ = new int[i_137_];
            vertexLabel = new byte[i_137_];
            faceLength = new int[i_136_];
            faceVertices = new int[i_136_][];
            allocateCount++;
            origY = new int[i_137_];
            if (!sharedFaces) {
                faceTag = new int[i_136_];
                faceMarkers = new byte[i_136_];
            }
            if (!skipProjection) {
                screenX = new int[i_137_];
                screenY = new int[i_137_];
                viewZ = new int[i_137_];
                viewY = new int[i_137_];
                viewX = new int[i_137_];
            }
            if (!frozen || !skipBounds) {
                faceNormalX = new int[i_136_];
                faceNormalY = new int[i_136_];
                faceNormalZ = new int[i_136_];
            }
            rotationZ = 0;
            rotationY = 0;
            rotationX = 0;
            if (!sharedVertices) {
                vertexZ = new int[i_137_];
                vertexY = new int[i_137_];
                vertexX = new int[i_137_];
                // While controlFlag is set, the working vertex arrays are aliased to the
                // originals, so transforms write through to the originals.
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
            vertexCapacity = i_137_;
            if (!skipBounds) {
                faceMinX = new int[i_136_];
                faceMaxZ = new int[i_136_];
                faceMaxY = new int[i_136_];
                faceMinY = new int[i_136_];
                faceMaxX = new int[i_136_];
                faceMinZ = new int[i_136_];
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
            faceCapacity = i_136_;
            vertexCount = 0;
            faceCount = 0;
            offsetZ = 0;
            offsetY = 0;
            offsetX = 0;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.J(" + i + ',' + i_136_ + ',' + i_137_
                                     + ')');
        }
    }

    final void truncate(byte i, int i_143_, int i_144_) {
        try {
            // The counts are clamped at zero, but the arrays are not shrunk, so later adds reuse
            // the existing capacity.
            faceCount -= i_144_;
            truncateCount++;
            if (faceCount < 0)
                faceCount = 0;
            vertexCount -= i_143_;
            if (vertexCount < 0)
                vertexCount = 0;
            // The divisor (17 - i) / 39 is zero for i from -21 to 55, so such values of i throw
            // ArithmeticException.
            int i_145_ = -17 % ((17 - i) / 39);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.B(" + i + ',' + i_143_ + ',' + i_144_
                                     + ')');
        }
    }

    private void computeBounds(int i) {
        int flow = client.controlFlag;
        try {
            boundsCount++;
            boundMaxZ = -999999;
            boundMaxY = -999999;
            boundMaxX = -999999;
            boundSize = -999999;
            if (i <= 28)
                addVertex(-29, (byte) 71, -40, -25);
            boundMinZ = 999999;
            boundMinY = 999999;
            boundMinX = 999999;
            for (int i_146_ = 0; i_146_ < faceCount || flow != 0 && i_146_ == 0; i_146_++) {
                int[] is = faceVertices[i_146_];
                int i_147_ = is[0];
                int i_148_ = faceLength[i_146_];
                int minZ = vertexZ[i_147_];
                int maxZ = minZ;
                int minX = vertexX[i_147_];
                int maxX = minX;
                int minY = vertexY[i_147_];
                int maxY = minY;
                for (int i_154_ = 0; i_154_ < i_148_ || flow != 0 && i_154_ == 0; i_154_++) {
                    int i_155_ = is[i_154_];
                    // The else-if is safe because min and max start at the same vertex, so one
                    // value cannot set both at once.
                    if (vertexX[i_155_] < minX)
                        minX = vertexX[i_155_];
                    else if (vertexX[i_155_] > maxX)
                        maxX = vertexX[i_155_];
                    if (minZ > vertexZ[i_155_])
                        minZ = vertexZ[i_155_];
                    else if (vertexZ[i_155_] > maxZ)
                        maxZ = vertexZ[i_155_];
                    if (vertexY[i_155_] < minY)
                        minY = vertexY[i_155_];
                    else if (vertexY[i_155_] > maxY)
                        maxY = vertexY[i_155_];
                }
                if (!skipBounds) {
                    faceMinX[i_146_] = minX;
                    faceMaxX[i_146_] = maxX;
                    faceMinY[i_146_] = minY;
                    faceMaxY[i_146_] = maxY;
                    faceMinZ[i_146_] = minZ;
                    faceMaxZ[i_146_] = maxZ;
                }
                // boundSize becomes the largest extent of any single face along any one axis, not
                // the size of the whole model.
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
            throw ErrorWrapper.wrap(runtimeexception, "nb.FA(" + i + ')');
        }
    }

    private void scaleVertices(int i, byte i_156_, int i_157_, int i_158_) {
        int flow = client.controlFlag;
        try {
            if (i_156_ > -88)
                boundSize = 123;
            for (int i_159_ = 0; i_159_ < vertexCount || flow != 0 && i_159_ == 0; i_159_++) {
                vertexX[i_159_] = vertexX[i_159_] * i_158_ >> 8;
                vertexY[i_159_] = i * vertexY[i_159_] >> 8;
                vertexZ[i_159_] = i_157_ * vertexZ[i_159_] >> 8;
            }
            scaleCount++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.P(" + i + ',' + i_156_ + ',' + i_157_
                                     + ',' + i_158_ + ')');
        }
    }

    final void setLight(int i, int i_160_, int i_161_, int i_162_, int i_163_, byte i_164_) {
        try {
            if (i_164_ != 48)
                addVertex(-76, (byte) -107, -43, -22);
            setShadingCount++;
            // This gives 1152 - 16·i_161_, the same formula setLighting uses.
            lightScale = 128 + (-(16 * i_161_) + 1024);
            lightSpread = -(i * 4) + 256;
            if (!frozen) {
                lightZ = i_160_;
                lightX = i_163_;
                lightY = i_162_;
                lightLength = (int) Math.sqrt(i_162_ * i_162_
                                              + i_163_ * i_163_
                                              - -(i_160_ * i_160_));
                computeVertexBrightness(0);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.L(" + i + ',' + i_160_ + ',' + i_161_
                                     + ',' + i_162_ + ',' + i_163_ + ','
                                     + i_164_ + ')');
        }
    }

    static final String filterName(String string, boolean report) {
        int flow = client.controlFlag;
        try {
            filterCount++;
            if (string == null)
                return null;
            int i_179_ = 0;
            int i_180_ = string.length();
            if (flow != 0)
                i_179_++;
            while ((i_179_ < i_180_)
                   && SeededRandom.isValidUsernameChar((byte) -116, string.charAt(i_179_)))
                i_179_++;
            if (flow != 0 && i_179_ < i_180_)
                i_180_--;
            while ((i_179_ < i_180_)
                   && SeededRandom.isValidUsernameChar((byte) -119, string.charAt(-1 + i_180_)))
                i_180_--;
            int i_181_ = i_180_ - i_179_;
            // Trimmed names must be 1 to 12 characters long, otherwise null is returned.
            if (~i_181_ > -2 || i_181_ > 12)
                return null;
            StringBuffer stringbuffer = new StringBuffer(i_181_);
            for (int i_182_ = i_179_; i_182_ < i_180_ || flow != 0 && i_182_ == i_179_; i_182_++) {
                char c = string.charAt(i_182_);
                if (TextureRenderer.isAllowedChar(c, 0)) {
                    char c_183_ = CharMapper.map(false, c);
                    if (c_183_ != 0)
                        stringbuffer.append(c_183_);
                }
            }
            // If every character was filtered out or mapped to zero, null is returned.
            if (-1 == ~stringbuffer.length())
                return null;
            if (report) {
                computeDepth(-71, false, -92, 14, -48, -32, -80, -102);
            }
            return stringbuffer.toString();
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 ("nb.MA(" + (string != null ? "{...}" : "null") + ',' + report + ')'));
        }
    }

    final void setOffset(int i, int i_184_, byte i_185_, int i_186_) {
        try {
            setOffsetCount++;
            offsetY = i_184_;
            offsetX = i;
            offsetZ = i_186_;
            updateTransformState(256);
            // Any value other than -12 overwrites vertexCount with -72.
            if (i_185_ != -12)
                vertexCount = -72;
            pendingState = 1;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper
                      .wrap(runtimeexception,
                         "nb.M(" + i + ',' + i_184_ + ',' + i_185_ + ','
                             + i_186_ + ')');
        }
    }

    Model(int i, int i_187_) {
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
            // allocate takes the face count first and the vertex count second.
            allocate(1, i_187_, i);
            faceSubmodels = new int[i_187_][1];
            for (int i_188_ = 0; i_188_ < i_187_ || flow != 0 && i_188_ == 0; i_188_++)
                faceSubmodels[i_188_][0] = i_188_;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.<init>(" + i + ',' + i_187_ + ')');
        }
    }

    Model(int i, int i_189_, boolean bool, boolean bool_190_, boolean bool_191_, boolean bool_192_, boolean bool_193_) {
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
            skipBounds = bool_190_;
            sharedFaces = bool_192_;
            sharedVertices = bool;
            skipProjection = bool_193_;
            frozen = bool_191_;
            allocate(1, i_189_, i);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.<init>("
                                     + i + ',' + i_189_ + ',' + bool + ','
                                     + bool_190_ + ',' + bool_191_ + ','
                                     + bool_192_ + ',' + bool_193_ + ')');
        }
    }

    Model(byte[] is, int i_194_, boolean bool) {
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
            // The binary layout begins with an unsigned short vertex count and then an unsigned
            // short face count, and allocate takes the face count first and the vertex count
            // second.
            int i_195_ = ErrorReporter.readUnsignedShort(i_194_, is, (byte) 80);
            i_194_ += 2;
            int i_196_ = ErrorReporter.readUnsignedShort(i_194_, is, (byte) 52);
            allocate(1, i_196_, i_195_);
            i_194_ += 2;
            faceSubmodels = new int[i_196_][1];
            // Vertex data is stored column by column: all X values as signed shorts, then all Y
            // values, then all Z values, two bytes each.
            for (int i_197_ = 0; i_197_ < i_195_ || flow != 0 && i_197_ == 0; i_197_++) {
                origX[i_197_] = BufferPool.readSignedShort(75, i_194_, is);
                i_194_ += 2;
            }
            for (int i_198_ = 0; i_198_ < i_195_ || flow != 0 && i_198_ == 0; i_198_++) {
                origY[i_198_] = BufferPool.readSignedShort(84, i_194_, is);
                i_194_ += 2;
            }
            for (int i_199_ = 0; i_199_ < i_195_ || flow != 0 && i_199_ == 0; i_199_++) {
                origZ[i_199_] = BufferPool.readSignedShort(42, i_194_, is);
                i_194_ += 2;
            }
            // vertexCount is set only after the three coordinate columns are read, so addVertex
            // never runs against a partly filled table in this constructor.
            vertexCount = i_195_;
            // Face lengths are one unsigned byte each, so a single face can reference at most 255
            // vertices.
            for (int i_200_ = 0; i_200_ < i_196_ || flow != 0 && i_200_ == 0; i_200_++)
                faceLength[i_200_] = TextureRenderer.bitAnd(255, is[i_194_++]);
            for (int i_201_ = 0; i_201_ < i_196_ || flow != 0 && i_201_ == 0; i_201_++) {
                faceTextureU[i_201_] = BufferPool.readSignedShort(116, i_194_, is);
                if (~faceTextureU[i_201_] == -32768)
                    faceTextureU[i_201_] = sentinel;
                i_194_ += 2;
            }
            for (int i_202_ = 0; i_202_ < i_196_ || flow != 0 && i_202_ == 0; i_202_++) {
                faceTextureV[i_202_] = BufferPool.readSignedShort(41, i_194_, is);
                if (faceTextureV[i_202_] == 32767)
                    faceTextureV[i_202_] = sentinel;
                i_194_ += 2;
            }
            for (int i_203_ = 0; i_203_ < i_196_ || flow != 0 && i_203_ == 0; i_203_++) {
                // A zero flag byte gives the face flat intensity 0; any other value marks it with
                // the sentinel, so lighting later fills it from per-vertex normals.
                if (~(0xff & is[i_194_++]) == -1) {
                    faceIntensity[i_203_] = 0;
                    if (flow != 0)
                        faceIntensity[i_203_] = sentinel;
                } else
                    faceIntensity[i_203_] = sentinel;
            }
            // Face vertex indices follow every per-face column, so the read offset must already
            // have passed the lengths, both texture columns and the flag bytes.
            for (int i_205_ = 0; i_205_ < i_196_ || flow != 0 && i_205_ == 0; i_205_++) {
                faceVertices[i_205_]
                    = new int[faceLength[i_205_]];
                for (int i_206_ = 0; (i_206_
                                      < faceLength[i_205_]) || flow != 0 && i_206_ == 0; i_206_++) {
                    // indices take two bytes once there are 256 or more vertices
                    if (i_195_ >= 256) {
                        faceVertices[i_205_][i_206_]
                            = ErrorReporter.readUnsignedShort(i_194_, is, (byte) 119);
                        i_194_ += 2;
                        if (flow != 0)
                            faceVertices[i_205_][i_206_]
                                = TextureRenderer.bitAnd(is[i_194_++], 255);
                    } else {
                        faceVertices[i_205_][i_206_]
                            = TextureRenderer.bitAnd(is[i_194_++], 255);
                    }
                }
            }
            // faceCount is published only after every face array is filled, so lighting and bounds
            // passes never see half-read faces.
            faceCount = i_196_;
            pendingState = 1;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 "nb.<init>("
                                     + (is != null ? "{...}" : "null") + ','
                                     + i_194_ + ',' + bool + ')');
        }
    }

    Model(String string) {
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
            byte[] is;
            // The stream is closed however the reading ends.
            try (InputStream inputstream
                    = Surface.openStream(30112, string)) {
                byte[] is_207_ = new byte[3];
                DataInputStream datainputstream
                    = new DataInputStream(inputstream);
                int i = 0;
                readPosition = 0;
                // a three-character header holds the length of the data
                if (flow != 0)
                    i += readChunk(datainputstream, is_207_, i, 3 - i);
                // read may return fewer bytes than asked for, so this keeps reading until all
                // three header bytes have arrived; readChunk throws EOFException if the stream
                // ends first.
                while (i < 3)
                    i += readChunk(datainputstream, is_207_, i, 3 - i);
                int i_208_ = readCoordinate(is_207_, (byte) -93);
                // A negative decoded length would make the array allocation fail, so it is turned
                // into an IOException, and the handler below leaves an empty model.
                if (i_208_ < 0)
                    throw new IOException("Invalid model length: " + i_208_);
                i = 0;
                is = new byte[i_208_];
                readPosition = 0;
                if (flow != 0)
                    i += readChunk(datainputstream, is, i, i_208_ - i);
                while (i_208_ > i)
                    i += readChunk(datainputstream, is, i, i_208_ - i);
                datainputstream.close();
            } catch (IOException ioexception) {
                // On any read failure the model stays allocated-free with zero faces and vertices,
                // so the arrays allocate would create stay null; callers have to check the counts
                // before using the arrays.
                faceCount = 0;
                vertexCount = 0;
                return;
            }
            // The text format gives the vertex count first and the face count second, and allocate
            // takes them in the opposite order.
            int i_209_ = readCoordinate(is, (byte) -105);
            int i_210_ = readCoordinate(is, (byte) -100);
            allocate(1, i_210_, i_209_);
            faceSubmodels = new int[i_210_][];
            for (int i_211_ = 0; i_211_ < i_209_ || flow != 0 && i_211_ == 0; i_211_++) {
                int x = readCoordinate(is, (byte) -111);
                // Java evaluates the arguments left to right, so the two readCoordinate calls
                // consume Y and then Z, and X was read before them; reordering these reads would
                // permute the axes. Each vertex is added as it stands, even at a position already
                // taken, so the faces' vertex numbers match the file's.
                addVertex(readCoordinate(is, (byte) -96), (byte) 126, readCoordinate(is, (byte) -86), x);
            }
            for (int i_212_ = 0; i_212_ < i_210_ || flow != 0 && i_212_ == 0; i_212_++) {
                int i_213_ = readCoordinate(is, (byte) -76);
                int i_214_ = readCoordinate(is, (byte) -97);
                int i_215_ = readCoordinate(is, (byte) -113);
                int i_216_ = readCoordinate(is, (byte) -74);
                // lightScale and lightSpread are overwritten for every face, so only the values in
                // the last face record remain.
                lightScale = readCoordinate(is, (byte) -112);
                lightSpread = readCoordinate(is, (byte) -85);
                int i_217_ = readCoordinate(is, (byte) -103);
                int[] is_218_ = new int[i_213_];
                for (int i_219_ = 0; i_219_ < i_213_ || flow != 0 && i_219_ == 0; i_219_++)
                    is_218_[i_219_] = readCoordinate(is, (byte) -90);
                int[] is_220_ = new int[i_216_];
                for (int i_221_ = 0; i_221_ < i_216_ || flow != 0 && i_221_ == 0; i_221_++)
                    is_220_[i_221_]
                        = readCoordinate(is, (byte) -117);
                // Passing 27078 keeps addFace from overwriting vertexCount with 78.
                int i_222_ = addFace(i_213_, i_214_, i_215_, is_218_, 27078);
                faceSubmodels[i_212_] = is_220_;
                // ~i_217_ equals -1 only when i_217_ is 0, so a zero shading value gives flat
                // intensity 0 and any other value gives the sentinel.
                if (-1 == ~i_217_) {
                    faceIntensity[i_222_] = 0;
                    if (flow != 0)
                        faceIntensity[i_222_] = sentinel;
                } else
                    faceIntensity[i_222_] = sentinel;
            }
            pendingState = 1;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 ("nb.<init>("
                                  + (string != null ? "{...}" : "null") + ')'));
        }
    }

    private Model(Model[] models, int i, boolean bool, boolean bool_223_, boolean bool_224_, boolean bool_225_) {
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
            sharedFaces = bool_225_;
            frozen = bool_224_;
            skipBounds = bool_223_;
            sharedVertices = bool;
            mergeModels((byte) -100, false, models, i);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 ("nb.<init>("
                                  + (models != null ? "{...}" : "null") + ','
                                  + i + ',' + bool + ',' + bool_223_ + ','
                                  + bool_224_ + ',' + bool_225_ + ')'));
        }
    }

    private Model(Model[] models, int i) {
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
            mergeModels((byte) -100, true, models, i);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                 ("nb.<init>("
                                  + (models != null ? "{...}" : "null") + ','
                                  + i + ')'));
        }
    }
    static String[] bonusNames;
    static int[] sequenceColors;
}
