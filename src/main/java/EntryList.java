/**
 * Keeps a growable list of ListEntry rows, measures it as a text box through the owning Sorter's
 * text metrics, and hit-tests or draws it. Every add method funnels into addEntry, which grows the
 * array, fills the next preallocated slot and calls updateSize, so layoutWidth and layoutHeight
 * follow the rows. A successful remove and clear(false) remeasure too. find and draw both go
 * through findEntry, which walks the same optional header line and rows that updateSize measured,
 * so the hit areas depend on the last measured size. Getters read one field of the row at an
 * index, and static counters record calls.
 */
final class EntryList {

	static int[] entryCodes = new int[200];

	/**
	 * Width of the widest measured line plus 5, set by updateSize. A value of 0 makes findEntry
	 * report no hit.
	 */
	private int layoutWidth;

	/**
	 * Counts sort calls. Most static fields ending in Calls count calls of one method the same way
	 * and are only incremented.
	 */
	static int sortCalls;

	/**
	 * Number of live rows at the front of entries. Slots from here up are spare objects kept for
	 * reuse.
	 */
	private int entryCount;

	/**
	 * Every slot holds a ListEntry object, because the constructor fills ten and growth fills the
	 * new ones. This lets addEntry initialize a slot without allocating.
	 */
	private ListEntry[] entries;

	/**
	 * One line height per row, plus one for the header when there is one, set by updateSize.
	 */
	private int layoutHeight;

	static int findEntryCalls;

	static int layoutCalls;

	/**
	 * Supplies the text width and height and performs the fill and string drawing.
	 */
	private Sorter owner;

	static int addCalls;

	/**
	 * Optional header line shown above the rows. When null, it drops out of both the size and the
	 * hit tests.
	 */
	private String archiveName;

	static int clearCalls;

	static int addLateCalls;

	static int removeCalls;

	static String[] labelTable;

	static int getActionTextCalls;

	static int findReverseCalls;

	static int findCalls;

	static int getExtraTextCalls;

	static int getSortKeyCalls;

	static int getHeightCalls;

	static int hashCalls;

	static int queueCalls;

	static int pendingCount;

	/**
	 * Passed as the first argument of every text call on owner.
	 */
	private int seed;

	static int flaggedAddCalls;

	static int getThirdArgumentCalls;

	static int getMaxCalls;

	static int getTargetTextCalls;

	static String[] entryNames;

	static int getFourthArgumentCalls;

	static int getTypeCalls;

	static int getFirstArgumentCalls;

	static int getSecondArgumentCalls;

	static int getCountCalls;

	static int addKeyedCalls;

	static int addFullCalls;

	static int namedAddCalls;

	static int addQuietCalls;

	static int hiddenCount;

	static int addNamedMarker;

	final void addFlagged(final String name, final String label, final int extra, final int kind, final boolean flag) {
		try {
			// Adds a row only when flag is true, and counts only those adds.
			if (flag) {
				addEntry(null, name, 0, extra, null, null, kind,
						 label, 0, 0, 0, 0);
				flaggedAddCalls++;
			}
		} catch (final RuntimeException cause) {
			// Each method in this class rethrows a RuntimeException through ErrorWrapper.wrap with
			// a tag and its arguments. String and array arguments appear only as {...} or null.
			throw ErrorWrapper.wrap(
					cause,
					("ia.G(" + (name != null ? "{...}" : "null") + ','
							+ (label != null ? "{...}" : "null") + ',' + extra + ','
							+ kind + ',' + flag + ')'));
		}
	}

	private final void addEntry(final String prefix, final String target, final int resort, final int code,
			final String detail, final String note, final int kind, final String name, final int extra,
			final int index, final int value, final int flags) {
		try {
			// A full array grows by ten, copying the live rows and creating fresh spares. For
			// example, at 10 rows the new array holds 20, with slots 10..19 new.
			if (entryCount == entries.length) {
				final ListEntry[] old = entries;
				entries = new ListEntry[10 + entryCount];
				for (int idx = 0; idx < entries.length; idx++)
					entries[idx] = entryCount > idx ? old[idx] : new ListEntry();
			}
			addCalls++;
			// Every adder in this class passes 0, so this never runs from them. A nonzero value
			// reorders the existing rows before the new one is appended.
			if (resort != 0) {
				sort(-17);
			}
			entries[entryCount++].initialize(name, value, prefix, detail, extra, index, false, note, code, flags, target, kind);
			// The layout is remeasured after every add so findEntry sees the new row's width and
			// height.
			updateSize((byte) -120);
		} catch (final RuntimeException cause) {
			throw ErrorWrapper.wrap(
					cause,
					("ia.M(" + (prefix != null ? "{...}" : "null") + ',' + (target != null ? "{...}" : "null")
							+ ',' + resort + ',' + code + ',' + (detail != null ? "{...}" : "null") + ','
							+ (note != null ? "{...}" : "null") + ',' + kind + ',' + (name != null ? "{...}" : "null")
							+ ',' + extra + ',' + index + ',' + value + ',' + flags + ')'));
		}
	}

	final int getType(final int index, final boolean flag) {
		try {
			if (flag) {
				// With flag true the rows are reordered first, so index refers to the new order.
				sort(97);
			}
			getTypeCalls++;
			return entries[index].offset;
		} catch (final RuntimeException cause) {
			throw ErrorWrapper.wrap(cause, "ia.P(" + index + ',' + flag + ')');
		}
	}

	final void sort(final int key) {
		try {
			sortCalls++;
			// This is skipped only when the row count equals key. The fileSize values go to
			// Sorter.copyArray together with the rows, and whatever order it leaves links in
			// becomes the row order.
			if (entryCount != key) {
				final int[] set = new int[entryCount];
				final Object[] links = new Object[entryCount];
				for (int i = 0; i < entryCount; i++) {
					final ListEntry entry = entries[i];
					set[i] = entry.fileSize;
					links[i] = entry;
				}
				Sorter.copyArray(set, -1, links);
				for (int index = 0; index < entryCount; index++) {
					entries[index] = (ListEntry) links[index];
				}
			}
		} catch (final RuntimeException cause) {
			throw ErrorWrapper.wrap(cause, "ia.AA(" + key + ')');
		}
	}

	final void queueEntry(final int i, final String name, final int extra, final int kind, final int flags, final int label, final String tag, final int c, final int v) {
		try {
			// A v of -58 or above first calls getType(80, true), which reorders the rows and reads
			// row 80.
			if (v >= -58) {
				getType(80, true);
			}
			addEntry(null, tag, 0, c, null, null, kind, name, extra, i, label, flags);
			queueCalls++;
		} catch (final RuntimeException cause) {
			throw ErrorWrapper
					.wrap(cause,
							("ia.Q(" + i + ',' + (name != null ? "{...}" : "null") + ','
								+ extra + ',' + kind + ',' + flags + ',' + label + ',' + (tag != null ? "{...}" : "null")
								+ ',' + c + ',' + v + ')'));
		}
	}

	final void addQuiet(final String name, final String label, final byte check, final String note, final int kind,
			final String detail) {
		try {
			addQuietCalls++;
			addEntry(null, label, 0, 0, detail, note, kind, name, 0, 0, 0, 0);
			// The division throws ArithmeticException when its divisor is 0, which happens for
			// check from -24 to 70. The row has already been added by then.
			int ignored = 38 / ((23 - check) / 48);
		} catch (final RuntimeException cause) {
			throw ErrorWrapper
					.wrap(cause,
							("ia.K(" + (name != null ? "{...}" : "null") + ',' + (label != null ? "{...}" : "null")
								+ ',' + check + ',' + (note != null ? "{...}" : "null") + ',' + kind + ','
								+ (detail != null ? "{...}" : "null") + ')'));
		}
	}

	final int getFirstArgument(final int index, final byte v) {
		try {
			getFirstArgumentCalls++;
			// The remainder throws ArithmeticException for v from 28 to 112, where (v - 70) / 43
			// is 0.
			int ignored = -1 % ((v - 70) / 43);
			return entries[index].id;
		} catch (final RuntimeException cause) {
			throw ErrorWrapper.wrap(cause, "ia.F(" + index + ',' + v + ')');
		}
	}

	final int getCount(final int i) {
		try {
			if (i != 0) {
				getCount(74);
			}
			getCountCalls++;
			return entryCount;
		} catch (final RuntimeException cause) {
			throw ErrorWrapper.wrap(cause, "ia.BA(" + i + ')');
		}
	}

	private void updateSize(final byte b) {
		try {
			layoutCalls++;
			// Every line, header and rows alike, is 1 taller than the owner's text height.
			final int lineHeight = 1 + owner.textHeight(seed, (byte) -126);
			if (archiveName == null) {
				layoutHeight = 0;
				layoutWidth = 0;
			} else {
				layoutHeight = lineHeight;
				layoutWidth = 5 + owner.textWidth(seed, -81, archiveName);
			}
			// The callers here pass -120, -108, 38 and -8. All lie outside -106..-12, the range
			// where the divisor is 0 and the remainder would throw.
			int ignored = 8 % ((b + 59) / 48);
			for (int index = 0; index < entryCount; index++) {
				// For example, with a header, lineHeight 12 and three rows, layoutHeight ends at
				// 48. The width is the widest of the header and each row's archive, a space and
				// keyName, plus 5; a null archive is measured as the text null.
				layoutHeight += lineHeight;
				final int width = (5 + owner.textWidth(seed, 38, new StringBuffer(
						String.valueOf(entries[index].archive)).append(" ").append(
						entries[index].keyName).toString()));
				if (layoutWidth < width) {
					layoutWidth = width;
				}
			}
		} catch (final RuntimeException cause) {
			throw ErrorWrapper.wrap(cause, "ia.S(" + b + ')');
		}
	}

	final int getSortKey(final int index, final boolean flag) {
		try {
			if (!flag) {
				// A false flag returns -14 without touching the rows.
				return -14;
			}
			getSortKeyCalls++;
			return entries[index].fileSize;
		} catch (final RuntimeException cause) {
			throw ErrorWrapper
					.wrap(cause, "ia.T(" + index + ',' + flag + ')');
		}
	}

	// Looks up an entry by its name hash in a packed archive and returns its (unpacked) bytes
	static final byte[] extract(final byte[] data, String name, byte[] out, final int check, final int padding) {
		try {
			hashCalls++;
			// Throws ArithmeticException for check from -27 to 81, where the divisor is 0.
			int ignored = 24 / ((check - 27) / 55);
			// The header holds a big-endian 2-byte entry count. Ten index bytes per entry follow,
			// holding a 4-byte name hash, a 3-byte size and a 3-byte packed size, all big-endian.
			final int count = 256 * (0xff & data[0]) + (data[1] & 0xff);
			int hash = 0;
			name = name.toUpperCase();
			for (int index = 0; index < name.length(); index++) {
				// The hash of the upper-cased name is hash * 61 + char - 32 with int wraparound.
				// For example, A gives 33, and AB gives 33 * 61 + 66 - 32 = 2047.
				hash = -32 + (name.charAt(index) + 61 * hash);
			}
			// Entry bodies follow the index in index order, so each body starts after the packed
			// sizes of all earlier entries.
			int offset = count * 10 + 2;
			for (int entry = 0; entry < count; entry++) {
				final int entryHash = 65536 * (0xff & data[3 + entry * 10])
						+ ((data[2 + 10 * entry] & 0xff) * 16777216 + (data[4 + entry * 10] & 0xff) * 256)
						+ (data[entry * 10 + 5] & 0xff);
				final int size = (0xff & data[entry * 10 + 8]) + (data[7 + entry * 10] & 0xff) * 256
						+ (data[6 + entry * 10] & 0xff) * 65536;
				final int packedSize = (0xff & data[10 * entry + 11])
						+ (65536 * (0xff & data[entry * 10 + 9]) + 256 * (data[10 * entry + 10] & 0xff));
				if (entryHash == hash) {
					// A supplied out is reused without a size check. A newly allocated one gets
					// padding spare bytes at the end.
					if (out == null) {
						out = new byte[size + padding];
					}
					// Equal sizes mean the body is stored uncompressed, so it is copied byte by
					// byte.
					if (size != packedSize) {
						Decoder.decompress(out, size, data, packedSize, offset);
						return out;
					}
					for (int i = 0; i < size; i++) {
						out[i] = data[i + offset];
					}
					return out;
				}
				offset += packedSize;
			}
			// When no hash matches, the method returns null and leaves out untouched.
			return null;
		} catch (final RuntimeException cause) {
			throw ErrorWrapper.wrap(cause,
					("ia.H(" + (data != null ? "{...}" : "null") + ',' + (name != null ? "{...}" : "null") + ','
							+ (out != null ? "{...}" : "null") + ',' + check + ',' + padding + ')'));
		}
	}

	final void remove(final byte b, final int i) {
		try {
			removeCalls++;
			if (i >= 0 && entryCount > i) {
				final ListEntry entry = entries[i];
				// Only a b of 96 removes anything. An index outside 0..entryCount-1 is ignored.
				if (b != 96) {
					return;
				}
				for (int index = i; -1 + entryCount > index; index++)
					entries[index] = entries[1 + index];
				// The removed object moves into the freed last slot for reuse. For example, rows A
				// B C D minus index 1 become A C D, with B kept as a spare.
				entries[--entryCount] = entry;
				updateSize((byte) -108);
			}
		} catch (final RuntimeException cause) {
			throw ErrorWrapper.wrap(cause, "ia.CA(" + b + ',' + i + ')');
		}
	}

	final int getFourthArgument(final byte check, final int index) {
		try {
			if (check >= -43) {
				clear(false);
			}
			getFourthArgumentCalls++;
			// A check of -43 or more first empties the list with clear(false). The slot is still
			// read, since clear keeps the row objects.
			return entries[index].kind;
		} catch (final RuntimeException cause) {
			throw ErrorWrapper.wrap(cause, "ia.L(" + check + ',' + index + ')');
		}
	}

	final void addNamed(final String label, final int check, final int kind, final String name) {
		try {
			addEntry(null, label, 0, 0, null, null, kind, name, 0, 0, 0, 0);
			namedAddCalls++;
			// Any check other than -929 also sets addNamedMarker to 29.
			if (check == -929) {
				return;
			}
			addNamedMarker = 29;
		} catch (final RuntimeException cause) {
			throw ErrorWrapper.wrap(cause, "ia.N(" + (label != null ? "{...}" : "null") + ',' + check + ','
										+ kind + ',' + (name != null ? "{...}" : "null") + ')');
		}
	}

	final int find(final byte check, final int height, final int originY, final int mouseX, final int mouseY) {
		try {
			findCalls++;
			if (check <= 121) {
				find((byte) -114, 112, -95, -76, -39);
			}
			// Hit test only: returns the first matching row index, -2 for the header, or -1 for no
			// match.
			return findEntry(mouseX, false, mouseY, originY, 256, height);
		} catch (final RuntimeException cause) {
			throw ErrorWrapper.wrap(cause, "ia.EA(" + check + ',' + height + ',' + originY + ','
										+ mouseX + ',' + mouseY + ')');
		}
	}

	final void clear(final boolean flag) {
		try {
			entryCount = 0;
			clearCalls++;
			// clear(true) skips remeasuring, so layoutWidth and layoutHeight keep their old values
			// while the count is 0.
			if (flag) {
				return;
			}
			updateSize((byte) 38);
		} catch (final RuntimeException cause) {
			throw ErrorWrapper
					.wrap(cause, "ia.V(" + flag + ')');
		}
	}

	final int getThirdArgument(final int index, final boolean flag) {
		try {
			getThirdArgumentCalls++;
			if (!flag) {
				entryCount = -118;
			}
			return entries[index].fileCount;
		} catch (final RuntimeException cause) {
			throw ErrorWrapper.wrap(cause, "ia.E(" + index + ',' + flag + ')');
		}
	}

	final void addFull(final int kind, final String label, final boolean flag, final int code, final int flags,
			final int extra, final String name, final int value) {
		try {
			if (flag) {
				draw(69, -110, 43, 35, true);
			}
			addFullCalls++;
			addEntry(null, label, 0, code, null, null, kind, name, extra, 0, value, flags);
		} catch (final RuntimeException cause) {
			throw ErrorWrapper
					.wrap(cause,
							("ia.R(" + kind + ',' + (label != null ? "{...}" : "null") + ',' + flag + ',' + code
								+ ',' + flags + ',' + extra + ',' + (name != null ? "{...}" : "null") + ','
								+ value + ')'));
		}
	}

	final int draw(final int originY, final int mouseX, final int mouseY, final int height, final boolean skip) {
		try {
			// A true skip returns 11 without drawing or hit-testing.
			if (skip) {
				return 11;
			}
			findReverseCalls++;
			// Draws the box and every line, then returns the index of the row under the pointer,
			// -2 for the header, or -1.
			return findEntry(mouseX, true, mouseY, originY, 256, height);
		} catch (final RuntimeException cause) {
			throw ErrorWrapper.wrap(cause,
								 ("ia.O(" + originY + ',' + mouseX + ',' + mouseY + ',' + height
										+ ',' + skip + ')'));
		}
	}

	final void addKeyed(final int kind, final int flags, final String name, final int check, final int code,
			final String label) {
		try {
			addKeyedCalls++;
			int ignored = 38 / ((check - 54) / 56);
			addEntry(null, label, 0, code, null, null, kind, name, 0, 0, 0, flags);
		} catch (final RuntimeException cause) {
			throw ErrorWrapper.wrap(cause, "ia.J(" + kind + ',' + flags + ',' + (name != null ? "{...}" : "null")
										+ ',' + check + ',' + code + ',' + (label != null ? "{...}" : "null") + ')');
		}
	}

	final int getWidth(final int i) {
		try {
			getMaxCalls++;
			if (i != 0) {
				// A nonzero i first appends a row with null name and label through addKeyed, so
				// the returned width includes it.
				addKeyed(-58, -20, null, 126, -47, null);
			}
			return layoutWidth;
		} catch (final RuntimeException cause) {
			throw ErrorWrapper.wrap(cause, "ia.C(" + i + ')');
		}
	}

	final int getHeight(final boolean flag) {
		try {
			if (!flag) {
				getThirdArgument(7, false);
			}
			getHeightCalls++;
			return layoutHeight;
		} catch (final RuntimeException cause) {
			throw ErrorWrapper.wrap(cause, "ia.B(" + flag + ')');
		}
	}

	final int getSecondArgument(final int index, final byte v) {
		try {
			if (v <= 23) {
				addFlagged(null, null, -126, 49, false);
			}
			getSecondArgumentCalls++;
			return entries[index].length;
		} catch (final RuntimeException cause) {
			throw ErrorWrapper.wrap(cause, "ia.A(" + index + ',' + v + ')');
		}
	}

	final String getTargetText(final int index, final boolean flag) {
		try {
			getTargetTextCalls++;
			if (!flag) {
				getFirstArgument(-44, (byte) 86);
			}
			return entries[index].keyName;
		} catch (final RuntimeException cause) {
			throw ErrorWrapper.wrap(cause, "ia.DA(" + index + ',' + flag + ')');
		}
	}

	private int findEntry(final int mouseX, final boolean draw, final int mouseY, final int originY, final int mode,
				  final int height) {
		try {
			if (mode != 256) {
				getSortKey(-66, false);
			}
			findEntryCalls++;
			// A zero width or height, as with no header and no rows, means there is nothing to
			// draw or hit.
			if (layoutWidth == 0 || layoutHeight == 0) {
                return -1;
            }
			if (draw) {
				owner.fillRectAlpha(layoutWidth, layoutHeight, originY, 13684944, height, 160);
			}
			final int lineHeight = 1 + owner.textHeight(seed, (byte) -122);
			// For example, height 100 and lineHeight 12 give y = 109. The header band is then
			// mouseX strictly between 100 and 112, and the first row band is 112 to 124.
			int y = height - -lineHeight - 3;
			int result = -1;
			if (archiveName != null) {
				// A line is hit when mouseY lies strictly inside originY..originY + layoutWidth
				// and mouseX lies inside that line's band. The bands do not overlap, so at most
				// one line matches.
				if (originY < mouseY && mouseX > 3 + (y - lineHeight) && mouseX < y + 3
						&& originY + layoutWidth > mouseY) {
                    // When drawing, the hit is only recorded so every remaining line is still
                    // drawn.
                    if (draw) {
                        result = -2;
                    } else {
                        return -2;
                    }
                }
				if (draw) {
					owner.drawString(seed, archiveName, false, y, 65535, 0, originY + 2);
				}
				y += lineHeight;
			}
			for (int index = 0; index < entryCount; index++) {
				int color = 16777215;
				if (originY < mouseY && mouseX > -lineHeight + (y + 3)
						&& mouseX < y + 3 && originY + layoutWidth > mouseY) {
                    // The hit row is drawn with 16776960 in place of 16777215.
                    color = 16776960;
                    if (draw) {
                        result = index;
                    } else {
                        return index;
                    }
                }
				if (draw) {
					owner.drawString(seed, new StringBuffer(
							String.valueOf(entries[index].archive)).append(" ").append(
							entries[index].keyName).toString(), false, y, color, 0, originY + 2);
				}
				y += lineHeight;
			}
			return result;
		} catch (final RuntimeException cause) {
			throw ErrorWrapper.wrap(cause,
								 ("ia.U(" + mouseX + ',' + draw + ',' + mouseY + ',' + originY
										+ ',' + mode + ',' + height + ')'));
		}
	}

	final String getExtraText(final int i, final byte b) {
		try {
			getExtraTextCalls++;
			// Only a b of -80 reads the row. Any other value returns null.
			if (b != -80) {
				return null;
			}
			return entries[i].filePath;
		} catch (final RuntimeException cause) {
			throw ErrorWrapper.wrap(cause, "ia.W(" + i + ',' + b + ')');
		}
	}

	final String getActionText(final int i, final byte b) {
		try {
			getActionTextCalls++;
			// Only a b below -52 reads the row's archive. Other values return null.
			if (b >= -52) {
				return null;
			}
			return entries[i].archive;
		} catch (final RuntimeException cause) {
			throw ErrorWrapper.wrap(cause, "ia.D(" + i + ',' + b + ')');
		}
	}

	final void addLate(final byte check, final String name, final int extra, final int code, final int kind, final String label, final int flags) {
		try {
			addEntry(null, label, 0, code, null, null, kind, name, extra, 0, 0, flags);
			addLateCalls++;
			if (check < 6) {
				entries = null;
			}
		} catch (final RuntimeException cause) {
			throw ErrorWrapper
					.wrap(cause,
							("ia.I(" + check + ',' + (name != null ? "{...}" : "null") + ','
								+ extra + ',' + code + ',' + kind + ',' + (label != null ? "{...}" : "null") + ',' + flags + ')'));
		}
	}

	EntryList(final Sorter owner, final int seed) {
		// Builds the list with no header line, so the box holds only the rows.
		this(owner, seed, null);
	}

	EntryList(final Sorter owner, final int seed, final String archiveName) {
		layoutWidth = 0;
		entryCount = 0;
		layoutHeight = 0;
		try {
			entries = new ListEntry[10];
			this.owner = owner;
			this.archiveName = archiveName;
			this.seed = seed;
			for (int index = 0; index < 10; index++) {
				entries[index] = new ListEntry();
			}
			// The list starts with ten spare rows. With a null header the initial size is 0 by 0,
			// so findEntry returns -1 until a row is added.
			updateSize((byte) -8);
		} catch (final RuntimeException cause) {
			throw ErrorWrapper.wrap(
					cause,
					("ia.<init>("
							+ (owner != null ? "{...}" : "null") + ',' + seed + ','
								+ (archiveName != null ? "{...}" : "null") + ')'));
		}
	}
	static String[] boundaryNames;
	static String[] bonusDescriptions;
	static int setBCalls;
}
