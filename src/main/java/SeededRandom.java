final class SeededRandom {
    private int[] outputBuffer;
    private int[] mixTable;
    static int groupCount = 0;
    private int counter;
    private int accumulator;
    private int index;
    private int state;
    static char[] cp1252Chars;
    static int scrambleCount;
    static int stirCount;
    static int nextCount;
    static int sectionCount;
    static int checkCount;
    static int loadCount;
    static int[] itemIds;

    private final void scramble(byte mode) {
        try {
            ++scrambleCount;
            // result unused
            int check = -116 % ((81 - mode) / 40);
            // golden ratio seed
            int a = -1640531527;
            int b = -1640531527;
            int c = -1640531527;
            int d = -1640531527;
            int e = -1640531527;
            int f = -1640531527;
            int g = -1640531527;
            int h = -1640531527;

            for (int round = 0; round < 4; ++round) {
                a ^= b << 11;
                d += a;
                b += c;
                b ^= c >>> 2;
                e += b;
                c += d;
                c ^= d << 8;
                f += c;
                d += e;
                d ^= e >>> 16;
                g += d;
                e += f;
                e ^= f << 10;
                h += e;
                f += g;
                f ^= g >>> 4;
                a += f;
                g += h;
                g ^= h << 8;
                b += g;
                h += a;
                h ^= a >>> 9;
                c += h;
                a += b;
            }

            for (int i = 0; i < 256; i += 8) {
                a += this.outputBuffer[i];
                b += this.outputBuffer[i + 1];
                c += this.outputBuffer[i + 2];
                d += this.outputBuffer[i + 3];
                e += this.outputBuffer[i + 4];
                f += this.outputBuffer[i + 5];
                g += this.outputBuffer[i + 6];
                h += this.outputBuffer[i + 7];
                a ^= b << 11;
                d += a;
                b += c;
                b ^= c >>> 2;
                e += b;
                c += d;
                c ^= d << 8;
                f += c;
                d += e;
                d ^= e >>> 16;
                g += d;
                e += f;
                e ^= f << 10;
                h += e;
                f += g;
                f ^= g >>> 4;
                a += f;
                g += h;
                g ^= h << 8;
                b += g;
                h += a;
                h ^= a >>> 9;
                c += h;
                a += b;
                this.mixTable[i] = a;
                this.mixTable[i + 1] = b;
                this.mixTable[i + 2] = c;
                this.mixTable[i + 3] = d;
                this.mixTable[i + 4] = e;
                this.mixTable[i + 5] = f;
                this.mixTable[i + 6] = g;
                this.mixTable[i + 7] = h;
            }

            for (int i = 0; i < 256; i += 8) {
                a += this.mixTable[i];
                b += this.mixTable[i + 1];
                c += this.mixTable[i + 2];
                d += this.mixTable[i + 3];
                e += this.mixTable[i + 4];
                f += this.mixTable[i + 5];
                g += this.mixTable[i + 6];
                h += this.mixTable[i + 7];
                a ^= b << 11;
                d += a;
                b += c;
                b ^= c >>> 2;
                e += b;
                c += d;
                c ^= d << 8;
                f += c;
                d += e;
                d ^= e >>> 16;
                g += d;
                e += f;
                e ^= f << 10;
                h += e;
                f += g;
                f ^= g >>> 4;
                a += f;
                g += h;
                g ^= h << 8;
                b += g;
                h += a;
                h ^= a >>> 9;
                c += h;
                a += b;
                this.mixTable[i] = a;
                this.mixTable[i + 1] = b;
                this.mixTable[i + 2] = c;
                this.mixTable[i + 3] = d;
                this.mixTable[i + 4] = e;
                this.mixTable[i + 5] = f;
                this.mixTable[i + 6] = g;
                this.mixTable[i + 7] = h;
            }

            this.stir(77);
            this.index = 256;
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception,
                    "ea.A(" + mode + ')');
        }
    }

    // refills the 256 output values
    private final void stir(int mode) {
        int flag = client.flowFlag;
        try {
            ++stirCount;
            this.accumulator += ++this.counter;
            // result unused
            int check = 80 % ((mode + 63) / 39);

            for (int i = 0; i < 256; ++i) {
                int previous = this.mixTable[i];
                switch (i & 3) {
                    case 3:
                        this.state ^= this.state >>> 16;
                        if (flag == 0) {
                            break;
                        }
                    case 2:
                        this.state ^= this.state << 2;
                        if (flag == 0) {
                            break;
                        }
                    case 1:
                        this.state ^= this.state >>> 6;
                        if (flag == 0) {
                            break;
                        }
                    case 0:
                        this.state ^= this.state << 13;
                    default:
                        break;
                }

                this.state += this.mixTable[i + 128 & 255];
                int mixed;
                this.mixTable[i] = mixed = this.mixTable[TextureRenderer.bitAnd(255, previous >> 2)]
                        + this.accumulator + this.state;
                this.outputBuffer[i] = this.accumulator = previous
                        + this.mixTable[TextureRenderer.bitAnd(261130, mixed) >> 8 >> 2];
            }

        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception,
                    "ea.D(" + mode + ')');
        }
    }

    SeededRandom(int[] seed) {
        try {
            this.outputBuffer = new int[256];
            this.mixTable = new int[256];

            for (int i = 0; i < seed.length; ++i) {
                this.outputBuffer[i] = seed[i];
            }

            this.scramble((byte) 123);
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception,
                    "ea.<init>(" + (seed != null ? "{...}" : "null") + ')');
        }
    }

    final int nextValue(int mode) {
        try {
            ++nextCount;
            if (mode != 0) {
                return 62;
            } else {
                if (this.index-- == 0) {
                    this.stir(117);
                    this.index = 255;
                }

                return this.outputBuffer[this.index];
            }
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception,
                    "ea.C(" + mode + ')');
        }
    }

    // true for non-breaking space, space, underscore and hyphen
    static final boolean isValidUsernameChar(byte mode, char c) {
        try {
            // result unused
            int check = 105 / ((-11 - mode) / 56);
            ++checkCount;
            return c == '\u00a0' || c == ' ' || c == '_' || c == '-';
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception,
                    "ea.B(" + mode + ',' + c + ')');
        }
    }

    static final void loadDefinitions(byte[] buffer, byte mode, boolean members) {
        int flag = client.flowFlag;
        try {
            ++loadCount;
            ScratchTables.textData = ListEntry.decodeBytes(buffer, true, 0, "string.dat");
            Cursor.position = 0;
            ArchiveIndex.dataBuffer = ListEntry.decodeBytes(buffer, true, 0, "integer.dat");
            BlockCache.position = 0;
            Bzip2Decoder.decodeCount = AddressFormatter.readSmall(2);
            ResourceCache.itemActions = new String[Bzip2Decoder.decodeCount];
            RasterUtil.scratchBuffer = new int[Bzip2Decoder.decodeCount];
            ColorModels.itemSpecialFlags = new int[Bzip2Decoder.decodeCount];
            TextureRenderer2.labels = new String[Bzip2Decoder.decodeCount];
            PackedData.labels = new String[Bzip2Decoder.decodeCount];
            CStrings.charTable = new int[Bzip2Decoder.decodeCount];
            CharTable2.itemValues = new int[Bzip2Decoder.decodeCount];
            ResourceCache.itemFlags = new int[Bzip2Decoder.decodeCount];
            LineBase.itemSpriteIds = new int[Bzip2Decoder.decodeCount];
            ListEntry.tempBuffer = new int[Bzip2Decoder.decodeCount];
            ColorModels.itemTypeFlags = new int[Bzip2Decoder.decodeCount];

            for (int i = 0; i < Bzip2Decoder.decodeCount; ++i) {
                PackedData.labels[i] = CStrings.readString(0);
            }

            for (int i = 0; i < Bzip2Decoder.decodeCount; ++i) {
                TextureRenderer2.labels[i] = CStrings.readString(0);
            }

            for (int i = 0; i < Bzip2Decoder.decodeCount; ++i) {
                ResourceCache.itemActions[i] = CStrings.readString(0);
            }

            for (int i = 0; i < Bzip2Decoder.decodeCount; ++i) {
                LineBase.itemSpriteIds[i] = AddressFormatter.readSmall(2);
                if (1 + LineBase.itemSpriteIds[i] > Limits.itemSpriteCount) {
                    Limits.itemSpriteCount = LineBase.itemSpriteIds[i] + 1;
                }
            }

            for (int i = 0; i < Bzip2Decoder.decodeCount; ++i) {
                CharTable2.itemValues[i] = CharTable.readInt(99999999);
            }

            for (int i = 0; i < Bzip2Decoder.decodeCount; ++i) {
                ResourceCache.itemFlags[i] = ByteStream.readUnsignedByte(-13462);
            }

            for (int i = 0; i < Bzip2Decoder.decodeCount; ++i) {
                ColorModels.itemTypeFlags[i] = ByteStream.readUnsignedByte(-13462);
            }

            for (int i = 0; i < Bzip2Decoder.decodeCount; ++i) {
                ListEntry.tempBuffer[i] = AddressFormatter.readSmall(2);
            }

            for (int i = 0; i < Bzip2Decoder.decodeCount; ++i) {
                RasterUtil.scratchBuffer[i] = CharTable.readInt(99999999);
            }

            for (int i = 0; i < Bzip2Decoder.decodeCount; ++i) {
                ColorModels.itemSpecialFlags[i] = ByteStream.readUnsignedByte(-13462);
            }

            for (int i = 0; i < Bzip2Decoder.decodeCount; ++i) {
                CStrings.charTable[i] = ByteStream.readUnsignedByte(-13462);
            }

            for (int i = 0; i < Bzip2Decoder.decodeCount; ++i) {
                if (!members && CStrings.charTable[i] == 1) {
                    PackedData.labels[i] = "Members object";
                    TextureRenderer2.labels[i] = "You need to be a member to use this object";
                    CharTable2.itemValues[i] = 0;
                    ResourceCache.itemActions[i] = "";
                    ColorModels.itemTypeFlags[i] = 0;
                    ListEntry.tempBuffer[i] = 0;
                    ColorModels.itemSpecialFlags[i] = 1;
                }
            }

            creatureCount = AddressFormatter.readSmall(2);
            LoadTables.pendingSizes = new int[creatureCount];
            BoundaryInfo.scratch = new int[creatureCount];
            BlockCache.lookupTable = new int[creatureCount];
            Cursor.x = new int[creatureCount];
            Bzip2Decoder.errors = new String[creatureCount];
            CharTable2.entityLevels = new int[creatureCount];
            Model.tempBuffer = new int[creatureCount];
            ScratchTables.entityActions = new String[creatureCount];
            ByteStore.entitySizes = new int[creatureCount];
            client.entityFlags = new int[creatureCount];
            ByteStream.sampleTable = new int[creatureCount];
            ResourceCodec.cachedInts = new int[creatureCount];
            TerrainBuilder.lookupNames = new String[creatureCount];
            FlagTable.entityColors = new int[creatureCount];
            BufferPool.freeIntArrays = new int[creatureCount];
            Chain.scratch = new int[creatureCount];
            CharTable.tables = new int[creatureCount][12];
            ItemBankPanel.slots = new int[creatureCount];

            for (int i = 0; i < creatureCount; ++i) {
                Bzip2Decoder.errors[i] = CStrings.readString(0);
            }

            for (int i = 0; i < creatureCount; ++i) {
                TerrainBuilder.lookupNames[i] = CStrings.readString(0);
            }

            for (int i = 0; i < creatureCount; ++i) {
                CharTable2.entityLevels[i] = ByteStream.readUnsignedByte(-13462);
            }

            for (int i = 0; i < creatureCount; ++i) {
                Model.tempBuffer[i] = ByteStream.readUnsignedByte(-13462);
            }

            for (int i = 0; i < creatureCount; ++i) {
                ItemBankPanel.slots[i] = ByteStream.readUnsignedByte(-13462);
            }

            for (int i = 0; i < creatureCount; ++i) {
                ResourceCodec.cachedInts[i] = ByteStream.readUnsignedByte(-13462);
            }

            for (int i = 0; i < creatureCount; ++i) {
                ByteStream.sampleTable[i] = ByteStream.readUnsignedByte(-13462);
            }

            for (int i = 0; i < creatureCount; ++i) {
                for (int slot = 0; slot < 12; ++slot) {
                    CharTable.tables[i][slot] = ByteStream.readUnsignedByte(-13462);
                    // a stored 255 becomes -1
                    if (CharTable.tables[i][slot] == 255) {
                        CharTable.tables[i][slot] = -1;
                    }
                }
            }

            for (int i = 0; i < creatureCount; ++i) {
                FlagTable.entityColors[i] = CharTable.readInt(99999999);
            }

            for (int i = 0; i < creatureCount; ++i) {
                Chain.scratch[i] = CharTable.readInt(99999999);
            }

            for (int i = 0; i < creatureCount; ++i) {
                Cursor.x[i] = CharTable.readInt(99999999);
            }

            for (int i = 0; i < creatureCount; ++i) {
                BufferPool.freeIntArrays[i] = CharTable.readInt(99999999);
            }

            for (int i = 0; i < creatureCount; ++i) {
                BlockCache.lookupTable[i] = AddressFormatter.readSmall(2);
            }

            for (int i = 0; i < creatureCount; ++i) {
                ByteStore.entitySizes[i] = AddressFormatter.readSmall(2);
            }

            for (int i = 0; i < creatureCount; ++i) {
                client.entityFlags[i] = ByteStream.readUnsignedByte(-13462);
            }

            for (int i = 0; i < creatureCount; ++i) {
                LoadTables.pendingSizes[i] = ByteStream.readUnsignedByte(-13462);
            }

            for (int i = 0; i < creatureCount; ++i) {
                BoundaryInfo.scratch[i] = ByteStream.readUnsignedByte(-13462);
            }

            for (int i = 0; i < creatureCount; ++i) {
                ScratchTables.entityActions[i] = CStrings.readString(0);
            }

            groupCount = AddressFormatter.readSmall(2);
            ConfigTables.groupTypes = new String[groupCount];
            GroupTables.groupNames = new String[groupCount];

            for (int i = 0; i < groupCount; ++i) {
                GroupTables.groupNames[i] = CStrings.readString(0);
            }

            for (int i = 0; i < groupCount; ++i) {
                ConfigTables.groupTypes[i] = CStrings.readString(0);
            }

            SequenceInfo.sequenceCount = AddressFormatter.readSmall(2);
            Model.sequenceColors = new int[SequenceInfo.sequenceCount];
            SequenceTables.sequenceKinds = new int[SequenceInfo.sequenceCount];
            Chain.sequenceOptions = new int[SequenceInfo.sequenceCount];
            ArchiveIndex.sequenceIndices = new int[SequenceInfo.sequenceCount];
            DataOffsets.sequenceModes = new int[SequenceInfo.sequenceCount];
            ScratchTables.sequenceNames = new String[SequenceInfo.sequenceCount];

            for (int i = 0; i < SequenceInfo.sequenceCount; ++i) {
                ScratchTables.sequenceNames[i] = CStrings.readString(0);
            }

            for (int i = 0; i < SequenceInfo.sequenceCount; ++i) {
                Model.sequenceColors[i] = CharTable.readInt(99999999);
            }

            for (int i = 0; i < SequenceInfo.sequenceCount; ++i) {
                SequenceTables.sequenceKinds[i] = ByteStream.readUnsignedByte(-13462);
            }

            for (int i = 0; i < SequenceInfo.sequenceCount; ++i) {
                Chain.sequenceOptions[i] = ByteStream.readUnsignedByte(-13462);
            }

            for (int i = 0; i < SequenceInfo.sequenceCount; ++i) {
                DataOffsets.sequenceModes[i] = ByteStream.readUnsignedByte(-13462);
            }

            // result unused
            int check = 1 % ((mode - 28) / 42);

            for (int i = 0; i < SequenceInfo.sequenceCount; ++i) {
                ArchiveIndex.sequenceIndices[i] = ByteStream.readUnsignedByte(-13462);
            }

            AddressFormatter.sceneryCount = AddressFormatter.readSmall(2);
            ErrorWrapper.scenerySecondActions = new String[AddressFormatter.sceneryCount];
            ResourceCodec.sceneryNames = new String[AddressFormatter.sceneryCount];
            TextureRenderer2.sceneryElevations = new int[AddressFormatter.sceneryCount];
            Loader.objectWidth = new int[AddressFormatter.sceneryCount];
            DrawingCanvas.sceneryModelIds = new int[AddressFormatter.sceneryCount];
            ErrorWrapper.sceneryActions = new String[AddressFormatter.sceneryCount];
            ObjectTypes.type = new int[AddressFormatter.sceneryCount];
            PackedData.buffer = new int[AddressFormatter.sceneryCount];
            ScratchTables.sceneryDescriptions = new String[AddressFormatter.sceneryCount];

            for (int i = 0; i < AddressFormatter.sceneryCount; ++i) {
                ResourceCodec.sceneryNames[i] = CStrings.readString(0);
            }

            for (int i = 0; i < AddressFormatter.sceneryCount; ++i) {
                ScratchTables.sceneryDescriptions[i] = CStrings.readString(0);
            }

            for (int i = 0; i < AddressFormatter.sceneryCount; ++i) {
                ErrorWrapper.sceneryActions[i] = CStrings.readString(0);
            }

            for (int i = 0; i < AddressFormatter.sceneryCount; ++i) {
                ErrorWrapper.scenerySecondActions[i] = CStrings.readString(0);
            }

            for (int i = 0; i < AddressFormatter.sceneryCount; ++i) {
                DrawingCanvas.sceneryModelIds[i] = ProtocolStream.internString(CStrings.readString(0), 0);
            }

            for (int i = 0; i < AddressFormatter.sceneryCount; ++i) {
                PackedData.buffer[i] = ByteStream.readUnsignedByte(-13462);
            }

            for (int i = 0; i < AddressFormatter.sceneryCount; ++i) {
                Loader.objectWidth[i] = ByteStream.readUnsignedByte(-13462);
            }

            for (int i = 0; i < AddressFormatter.sceneryCount; ++i) {
                ObjectTypes.type[i] = ByteStream.readUnsignedByte(-13462);
            }

            for (int i = 0; i < AddressFormatter.sceneryCount; ++i) {
                TextureRenderer2.sceneryElevations[i] = ByteStream.readUnsignedByte(-13462);
            }

            BoundaryInfo.boundaryCount = AddressFormatter.readSmall(2);
            Loader.history = new int[BoundaryInfo.boundaryCount];
            BitOps.boundaryInvisible = new int[BoundaryInfo.boundaryCount];
            Definitions.wallBlocks = new int[BoundaryInfo.boundaryCount];
            ErrorWrapper.boundaryActions = new String[BoundaryInfo.boundaryCount];
            EntryList.boundaryNames = new String[BoundaryInfo.boundaryCount];
            ByteStream.boundaryHeights = new int[BoundaryInfo.boundaryCount];
            ItemBankPanel.boundaryDescriptions = new String[BoundaryInfo.boundaryCount];
            itemIds = new int[BoundaryInfo.boundaryCount];
            CharTable.boundarySecondActions = new String[BoundaryInfo.boundaryCount];

            for (int i = 0; i < BoundaryInfo.boundaryCount; ++i) {
                EntryList.boundaryNames[i] = CStrings.readString(0);
            }

            for (int i = 0; i < BoundaryInfo.boundaryCount; ++i) {
                ItemBankPanel.boundaryDescriptions[i] = CStrings.readString(0);
            }

            for (int i = 0; i < BoundaryInfo.boundaryCount; ++i) {
                ErrorWrapper.boundaryActions[i] = CStrings.readString(0);
            }

            for (int i = 0; i < BoundaryInfo.boundaryCount; ++i) {
                CharTable.boundarySecondActions[i] = CStrings.readString(0);
            }

            for (int i = 0; i < BoundaryInfo.boundaryCount; ++i) {
                ByteStream.boundaryHeights[i] = AddressFormatter.readSmall(2);
            }

            for (int i = 0; i < BoundaryInfo.boundaryCount; ++i) {
                itemIds[i] = CharTable.readInt(99999999);
            }

            for (int i = 0; i < BoundaryInfo.boundaryCount; ++i) {
                Loader.history[i] = CharTable.readInt(99999999);
            }

            for (int i = 0; i < BoundaryInfo.boundaryCount; ++i) {
                Definitions.wallBlocks[i] = ByteStream.readUnsignedByte(-13462);
            }

            for (int i = 0; i < BoundaryInfo.boundaryCount; ++i) {
                BitOps.boundaryInvisible[i] = ByteStream.readUnsignedByte(-13462);
            }

            BitOps.overlayCount = AddressFormatter.readSmall(2);
            ConfigTables.overlayHeights = new int[BitOps.overlayCount];
            ColorModels.overlayTextures = new int[BitOps.overlayCount];

            for (int i = 0; i < BitOps.overlayCount; ++i) {
                ConfigTables.overlayHeights[i] = ByteStream.readUnsignedByte(-13462);
            }

            for (int i = 0; i < BitOps.overlayCount; ++i) {
                ColorModels.overlayTextures[i] = ByteStream.readUnsignedByte(-13462);
            }

            ErrorWrapper.tileCount = AddressFormatter.readSmall(2);
            DataOffsets.tileBlocking = new int[ErrorWrapper.tileCount];
            Definitions.tileColour = new int[ErrorWrapper.tileCount];
            TileTypes.values = new int[ErrorWrapper.tileCount];

            for (int i = 0; i < ErrorWrapper.tileCount; ++i) {
                Definitions.tileColour[i] = CharTable.readInt(99999999);
            }

            for (int i = 0; i < ErrorWrapper.tileCount; ++i) {
                TileTypes.values[i] = ByteStream.readUnsignedByte(-13462);
            }

            for (int i = 0; i < ErrorWrapper.tileCount; ++i) {
                DataOffsets.tileBlocking[i] = ByteStream.readUnsignedByte(-13462);
            }

            LoadTables.effectCount = AddressFormatter.readSmall(2);
            sectionCount = AddressFormatter.readSmall(2);
            ErrorWrapper.abilityRequirementAmounts = new int[sectionCount][];
            TextUtil.abilityNames = new String[sectionCount];
            BufferPool.abilityRequirementIds = new int[sectionCount][];
            ListEntry.abilityDescriptions = new String[sectionCount];
            BufferPool.abilityCategories = new int[sectionCount];
            ByteStore.abilityLevels = new int[sectionCount];
            AddressFormatter.abilityTypes = new int[sectionCount];

            for (int i = 0; i < sectionCount; ++i) {
                TextUtil.abilityNames[i] = CStrings.readString(0);
            }

            for (int i = 0; i < sectionCount; ++i) {
                ListEntry.abilityDescriptions[i] = CStrings.readString(0);
            }

            for (int i = 0; i < sectionCount; ++i) {
                ByteStore.abilityLevels[i] = ByteStream.readUnsignedByte(-13462);
            }

            for (int i = 0; i < sectionCount; ++i) {
                AddressFormatter.abilityTypes[i] = ByteStream.readUnsignedByte(-13462);
            }

            for (int i = 0; i < sectionCount; ++i) {
                BufferPool.abilityCategories[i] = ByteStream.readUnsignedByte(-13462);
            }

            for (int i = 0; i < sectionCount; ++i) {
                int length = ByteStream.readUnsignedByte(-13462);
                BufferPool.abilityRequirementIds[i] = new int[length];
                for (int j = 0; j < length; ++j) {
                    BufferPool.abilityRequirementIds[i][j] = AddressFormatter.readSmall(2);
                }
            }

            for (int i = 0; i < sectionCount; ++i) {
                int length = ByteStream.readUnsignedByte(-13462);
                ErrorWrapper.abilityRequirementAmounts[i] = new int[length];
                for (int j = 0; j < length; ++j) {
                    ErrorWrapper.abilityRequirementAmounts[i][j] = ByteStream.readUnsignedByte(-13462);
                }
            }

            CharTable2.bonusCount = AddressFormatter.readSmall(2);
            LoadTables.bonusLevels = new int[CharTable2.bonusCount];
            EntryList.bonusDescriptions = new String[CharTable2.bonusCount];
            BlockCache.bonusCosts = new int[CharTable2.bonusCount];
            Model.bonusNames = new String[CharTable2.bonusCount];

            for (int i = 0; i < CharTable2.bonusCount; ++i) {
                Model.bonusNames[i] = CStrings.readString(0);
            }

            for (int i = 0; i < CharTable2.bonusCount; ++i) {
                EntryList.bonusDescriptions[i] = CStrings.readString(0);
            }

            for (int i = 0; i < CharTable2.bonusCount; ++i) {
                LoadTables.bonusLevels[i] = ByteStream.readUnsignedByte(-13462);
            }

            for (int i = 0; i < CharTable2.bonusCount; ++i) {
                BlockCache.bonusCosts[i] = ByteStream.readUnsignedByte(-13462);
            }

            ArchiveIndex.dataBuffer = null;
            ScratchTables.textData = null;
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception,
                    "ea.E(" + (buffer != null ? "{...}" : "null") + ',' + mode + ','
                            + members + ')');
        }
        if (DrawingCanvas.integrityFlag != 0) {
            client.flowFlag = flag + 1;
        }

    }

    static {
        cp1252Chars = new char[]{'€', '\u0000', '‚', 'ƒ', '„', '…', '†', '‡', 'ˆ', '‰', 'Š', '‹', 'Œ',
                '\u0000', 'Ž', '\u0000', '\u0000', '‘', '’', '“', '”', '•', '–', '—', '˜', '™', 'š', '›', 'œ',
                '\u0000', 'ž', 'Ÿ'};
    }
    static int creatureCount;
}
