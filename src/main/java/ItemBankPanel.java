/**
 * Keeps a fixed-size table of on-screen widgets as parallel arrays indexed by a running count,
 * draws them through a Surface, and turns pointer and key input into selections, focus changes and
 * one-shot dirty flags. Each add method fills the next free slot, sets a kind code and returns
 * that slot's index, and drawEntries dispatches on the kind code every frame. updateMouse has to
 * run before drawEntries: it records the pointer and button that the draw methods read to hit-test
 * rows and inputs, and drawEntries clears the button afterwards, so a click is seen by only one
 * pass. Callers read results with the take, get and label accessors, and pass typed keys to
 * handleKey for the focused input.
 */
final class ItemBankPanel {
	static String stakePrompt[] = new String[] { "Enter number of items to stake and press enter" };
	static int resetCount;
	/**
	 * Per-entry font index for text kinds and sprite index for kind 12; addEntry stores its alignY
	 * argument here and addListEntry stores its height argument here.
	 */
	private int[] entryOffsetX;
	static int layoutCount;
	static int crcCount;
	static int lookupCount;
	static int addCount;
	private int iconSprite;
	static int pressCount;
	static int addTextCount;
	/**
	 * Shared slot table; nothing in this class reads or writes it.
	 */
	static int[] slots;
	private int[] entryX;
	static int listAddCount;
	private boolean[] entryFlag;
	static int drawCount;
	private int borderSprite;
	static int getCount;
	static int charCount;
	private int[] entryY;
	static int removeCount;
	/**
	 * Per-entry limit: the maximum typed length for text inputs (kinds 5 and 6), and the row array
	 * size for list kinds 4 and 9, which is what addTextEntry compares against.
	 */
	private int[] entryCapacity;
	private Surface renderer;
	static int rectCount;
	static int sceneCount = 0;
	static int selectCount;
	static int setCount;
	private int frameSprite;
	private String[][] entryTexts;
	private int[] entryWidth;
	static String labels[];
	/**
	 * Pointer position stored by updateMouse; every hit test in the draw methods compares against
	 * it and mouseY.
	 */
	private int mouseX = 0;
	private String[] entryLabels;
	static int listenCount;
	private int iconB;
	static int bindCount;
	private int hoverSprite;
	static int textLookupCount;
	private boolean[] entryVisible;
	static String withdrawPrompt[] = new String[] { "Please enter the number of items to withdraw", "and press enter" };
	private int[][] entryValues;
	private String[][] entryHints;
	static int opCount;
	static int textCount;
	/**
	 * Counts calls made while the button is held, so that kind-15 regions fire again about every
	 * five calls after a longer first delay (see updateMouse).
	 */
	private int scrollOffset;
	static int renderCount;
	static int addSlotCount;
	static int wrapCount;
	static int paintCount;
	private int mouseY;
	static int hitCount;
	private int dragSprite;
	static int dispatchCount;
	private int slotSprite;
	/**
	 * First visible row of each scrolling list; a draw pass writes it back after arrow clicks or
	 * thumb drags so the position persists between frames.
	 */
	int[] scrollTop;
	/**
	 * Number of filled rows per list; the draw loops stop here even when the row arrays are
	 * larger.
	 */
	int[] entryCount;
	static int addRowCount;
	static int updateCount;
	static int flushCount;
	static int linkCount;
	/**
	 * Row under the pointer in the last drawOptions pass for that entry, or -1 when no row was
	 * hit.
	 */
	private int[] hoverIndex;
	/**
	 * Next free slot and count of entries; every add method writes at this index and then
	 * increments it, so adding more than the constructor's size throws an index exception, which
	 * is then wrapped.
	 */
	private int entryTotal;
	private int bgSprite;
	/**
	 * Index of the text input that has keyboard focus, or -1; it is set by clicks in drawEntry, by
	 * selectEntry and by tab in handleKey.
	 */
	private int selectedEntry;
	static int addPanelCount;
	/**
	 * Button-held state from updateMouse; value 1 enables arrow clicks and thumb dragging on list
	 * scrollbars.
	 */
	private int pageMode;
	/**
	 * Entries that are not alive are skipped by drawEntries, by the hit tests in updateMouse, and
	 * by takeDirty and handleKey.
	 */
	private boolean[] entryAlive;
	private int scrollLimit;
	static int blitCount;
	/**
	 * When true, drawOptions paints the selected row in its own colour.
	 */
	private boolean canSelect;
	private int[] entryHeight;
	/**
	 * One-shot event flag per entry, set by clicks, list selection or enter, and cleared when
	 * takeDirty reads it.
	 */
	private boolean[] entryDirty;
	/**
	 * Widget kind codes dispatched by drawEntries: 0 and 1 are left-aligned and centred captions,
	 * 2 is a window, 3 is a line, 4 and 9 are scrolling lists, 5 and 6 are text inputs, 7 and 8
	 * are horizontal and vertical option rows, 10 and 15 are click regions, 11 is a box, 12 is a
	 * sprite and 14 is a check box.
	 */
	private int[] entryKind;
	/**
	 * Per-list flag that stays true while the scrollbar thumb is being dragged, so that a drag
	 * keeps working when the pointer strays up to 12 pixels either side of the bar.
	 */
	private boolean[] scrollDrag;
	static int keyCount;
	private int inputSprite;
	private int slotSprite2;
	static int borderCount;
	static int cleanCount;
	static int flagCount;
	static int clipCount;
	/**
	 * Per-entry selection: the chosen row for option lists, 0 or 1 for check boxes, and for kind 4
	 * the value built from mode and row in drawDropdown.
	 */
	private int[] selectedRow;
	private int defaultSprite;
	static int spriteCount;
	static int boxCount;
	/**
	 * Button code of the last click, kept until drawEntries clears it to 0, so draw methods that
	 * test mode == 1 react only to a fresh click.
	 */
	private int mode;
	static int frameCount;
	static int panelCount;
	static int writeCount;
	private String[][] entryNames;

	/**
	 * Adds a centred caption (kind 1) at (alignX, x), using alignY as the font and visible to
	 * choose the text colour. The slot is claimed and the index returned only when fontKey matches
	 * the expected constant; otherwise the kind and flags are still written but entryTotal is left
	 * unchanged, so the next add method overwrites the same slot.
	 */
	final int addEntry(int alignY, int alignX, boolean visible, int x, String label, int fontKey) {
		try {
			entryKind[entryTotal] = 1;
			addCount++;
			entryAlive[entryTotal] = true;
			entryDirty[entryTotal] = false;
			entryOffsetX[entryTotal] = alignY;
			entryVisible[entryTotal] = visible;
			entryX[entryTotal] = alignX;
			if (fontKey == 22385) {
				entryY[entryTotal] = x;
				entryLabels[entryTotal] = label;
				return entryTotal++;
			} else
				return 124;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"jb.A(" + alignY + ',' + alignX + ',' + visible + ',' + x + ','
							+ (label != null ? "{...}" : "null") + ',' + fontKey + ')');
		}
	}

	/**
	 * Moves keyboard focus to the given entry, so that later handleKey calls edit that entry's
	 * label.
	 */
	final void selectEntry(int index, int check) {
		try {
			selectedEntry = index;
			opCount++;
			if (check != 260)
				resetEntryCount(-33, 57);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jb.DA(" + index + ',' + check + ')');
		}
	}

	/**
	 * Draws a check box (kind 14): a translucent fill, then edges using two tints so the box looks
	 * sunken. The cross is drawn only when selectedRow for the entry equals checkedValue, which
	 * drawEntries passes as start + 1, for example 1 when drawing starts at entry 0.
	 */
	private final void drawFrame(int y, int checkedValue, int x, int index, int width, int height) {
		try {
			renderCount++;
			renderer.fillRectAlpha(width, height, x, 16777215, y, checkedValue + 65);
			renderer.drawHorizontalLine(frameSprite, y, x, (byte) 81, width);
			renderer.drawVerticalLine(y, x, frameSprite, -128 ^ checkedValue, height);
			renderer.drawHorizontalLine(bgSprite, y + height - 1, x, (byte) 81, width);
			renderer.drawVerticalLine(y, x + width - 1, bgSprite, -127, height);
			if (selectedRow[index] == checkedValue) {
				// draws the cross of a checked box
				for (int step = 0; step < height; step++) {
					renderer.drawHorizontalLine(0, y - -step, x + step, (byte) 81, 1);
					renderer.drawHorizontalLine(0, y - -step, x + width - 1 - step, (byte) 81, 1);
				}

			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"jb.GA(" + y + ',' + checkedValue + ',' + x + ',' + index + ',' + width + ',' + height + ')');
		}
	}

	/**
	 * Replaces an entry's text directly; for inputs this also sets what handleKey will edit next.
	 */
	final void setLabel(int index, String label, int check) {
		try {
			layoutCount++;
			if (check != 18219)
				defaultSprite = 11;
			entryLabels[index] = label;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jb.R(" + index + ',' + (label != null ? "{...}" : "null") + ','
					+ check + ')');
		}
	}

	/**
	 * Draws one string at (x, y), with the colour chosen from the entry's visible flag; extra is
	 * passed through to drawString unchanged.
	 */
	private final void drawLabel(int x, int index, int extra, String label, int check, int y, int font) {
		try {
			dispatchCount++;
			@SuppressWarnings("unused")
			int guard = (-53) % ((check - 39) / 48);
			int colour = 0;
			if (entryVisible[index])
				colour = 16777215;
			else
				colour = 0;
			renderer.drawString(font, label, false, y, colour, extra, x);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"jb.D(" + x + ',' + index + ',' + extra + ',' + (label != null ? "{...}" : "null") + ',' + check
							+ ',' + y + ',' + font + ')');
		}
	}

	/**
	 * Draws a text input (kind 5 or 6) and handles clicks on it. A click (mode 1) inside the box
	 * moves focus here. Kind 5's box runs from x to x+width, and kind 6's box is centred on x and
	 * its text is shifted left by half its width. Both boxes extend height/2 above and below y.
	 */
	private final void drawEntry(int height, String label, int x, int y, int width, int font, int check,
			int index) {
		try {
			// Masked inputs show one X per character, so a 6-letter label is drawn as XXXXXX while
			// the stored label keeps the real text.
			if (entryFlag[index]) {
				int length = label.length();
				label = "";
				for (int j = 0; j < length; j++)
					label += "X";
			}
			clipCount++;
			if (entryKind[index] == 5) {
				if (mode == 1 && x <= mouseX && mouseY >= y - height / 2 && mouseX <= x + width
						&& mouseY <= y + height / 2)
					selectedEntry = index;
			} else if (entryKind[index] == 6) {
				if (mode == 1 && x - width / 2 <= mouseX && mouseY >= y - height / 2 && mouseX <= x + width / 2
						&& mouseY <= y + height / 2)
					selectedEntry = index;
				x -= renderer.textWidth(font, 36, label) / 2;
			}
			if (check != 2)
				markVisible(119, -49);
			// The appended star is only drawn; it is never stored, so the label that getEntryLabel
			// returns stays unchanged.
			if (selectedEntry == index)
				label += "*";
			// Adding a third of the font height to y lowers the baseline, so the text sits roughly
			// centred on y.
			drawLabel(x, index, 0, label, 122, renderer.textHeight(font, (byte) -120) / 3 + y, font);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jb.B(" + height + ',' + (label != null ? "{...}" : "null") + ','
					+ x + ',' + y + ',' + width + ',' + font + ',' + check + ',' + index + ')');
		}
	}

	/**
	 * Draws a scrolling selectable list (kind 9) with a scrollbar when rows overflow, and records
	 * hover and click selection. Unlike drawDropdown, it does not clamp the incoming scroll, so
	 * the stored scrollTop must already be in range.
	 */
	private final void drawOptions(int count, String options[], byte check, int scroll, int font, int values[],
			int height, int index, int x, int width, int y) {
		try {
			hitCount++;
			// Whole rows that fit: for example, height 100 with a 12-pixel font gives 8.
			int visibleRows = height / renderer.textHeight(font, (byte) -120);
			if (count > visibleRows) {
				int barX = x + width - 12;
				// The thumb takes the visible fraction of the 27-pixel-shorter track: 20 rows with
				// 8 visible gives (73*8)/20 = 29 pixels. The floor of 6 keeps it clickable on long
				// lists.
				int thumbSize = ((height - 27) * visibleRows) / count;
				if (thumbSize < 6) {
					thumbSize = 6;
				}

				@SuppressWarnings("unused")
				int thumbOffset = scroll * (height - thumbSize - 27) / (count - visibleRows);
				// The top and bottom 12 pixels of the bar act as arrows that step scroll by one
				// row per call while the button is held, within 0 and count - visibleRows.
				if (pageMode == 1 && mouseX >= barX && mouseX <= barX + 12) {
					if (mouseY > y && mouseY < y + 12 && scroll > 0) {
						scroll--;
					}

					if (mouseY > y + height - 12 && mouseY < y + height && scroll < count - visibleRows) {
						scroll++;
					}

					scrollTop[index] = scroll;
				}

				if (pageMode == 1 && (mouseX >= barX && mouseX <= barX + 12
						|| mouseX >= barX - 12 && mouseX <= barX + 24 && scrollDrag[index])) {
					if (mouseY > y + 12 && mouseY < y + height - 12) {
						scrollDrag[index] = true;
						// Maps the pointer to a row so that the thumb centre follows it: for count
						// 20, height 100 and a pointer 40 pixels below the track top with a
						// 29-pixel thumb, this gives 20*(40-14)/76 = 6, which is then clamped to
						// the valid range.
						scroll = (count * (mouseY - thumbSize / 2 - (y + 12))) / (height - 24);
						if (scroll < 0) {
							scroll = 0;
						}

						if (scroll > count - visibleRows) {
							scroll = count - visibleRows;
						}

						scrollTop[index] = scroll;
					}
				} else {
					scrollDrag[index] = false;
				}

				// Thumb offset is scroll scaled to the free track length: scroll 6 of 12 gives
				// 6*44/12 = 22 pixels.
				drawPanel(y, x, 124, height, width, scroll * (height - thumbSize - 27) / (count - visibleRows),
						thumbSize);
			} else {
				// Everything fits, so the list is pinned to the top and any stored scroll is
				// discarded.
				scroll = 0;
				scrollTop[index] = 0;
			}

			// Cleared before the row loop so that getHoverIndex returns -1 unless a drawn row is
			// under the pointer in this pass.
			hoverIndex[index] = -1;
			int spare = height - renderer.textHeight(font, (byte) -128) * visibleRows;
			// The leftover height below the last whole row is split evenly above and below, and
			// the first baseline sits five sixths of a line down.
			int lineY = 5 * renderer.textHeight(font, (byte) -122) / 6 + (y + spare / 2);
			for (int row = scroll; row < count; row++) {
				int colour = 0;
				if (entryVisible[index]) {
					colour = 16777215;
				} else {
					colour = 0;
				}

				// The hit box covers the text width only, and the pointer is compared 2 pixels
				// higher than its real position against the row's line band.
				if (mouseX >= x + 2 && mouseX <= x + 2 + renderer.textWidth(font, -87, options[row])
						&& mouseY - 2 <= lineY && mouseY - 2 > lineY - renderer.textHeight(font, (byte) -126)) {
					if (!entryVisible[index]) {
						colour = 16777215;
					} else {
						colour = 8421504;
					}

					hoverIndex[index] = row;
					if (mode == 1) {
						selectedRow[index] = row;
						entryDirty[index] = true;
					}
				}

				if (row == selectedRow[index] && canSelect) {
					colour = 16711680;
				}

				renderer.drawString(font, options[row], false, lineY, colour, values[row], x + 2);
				lineY += renderer.textHeight(font, (byte) -127);
				// Stops once the baseline passes the bottom edge, so rows below the visible area
				// are neither drawn nor hit-tested.
				if (lineY >= height + y) {
					break;
				}
			}

			if (check < 101) {
				scrollDrag = null;
			}

		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"jb.H(" + count + ',' + (options != null ? "{...}" : "null") + ',' + check + ',' + scroll + ','
							+ font + ',' + (values != null ? "{...}" : "null") + ',' + height + ',' + index + ','
							+ x + ',' + width + ',' + y + ')');
		}
	}

	/**
	 * Adds a left-aligned text input (kind 5) with an empty label. Capacity limits typed length in
	 * handleKey, and masked makes drawEntry show X characters. The slot is claimed only when check
	 * is -53; otherwise -34 is returned and entryTotal is not advanced.
	 */
	final int addTextInput(int capacity, int x, int height, byte check, int font, boolean masked, boolean visible,
			int width, int y) {
		try {
			addPanelCount++;
			entryKind[entryTotal] = 5;
			entryAlive[entryTotal] = true;
			entryFlag[entryTotal] = masked;
			entryDirty[entryTotal] = false;
			entryOffsetX[entryTotal] = font;
			entryVisible[entryTotal] = visible;
			entryX[entryTotal] = x;
			if (check == -53) {
				entryY[entryTotal] = y;
				entryWidth[entryTotal] = width;
				entryHeight[entryTotal] = height;
				entryCapacity[entryTotal] = capacity;
				entryLabels[entryTotal] = "";
				return entryTotal++;
			}
			return -34;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jb.CA(" + capacity + ',' + x + ',' + height + ',' + check + ','
					+ font + ',' + masked + ',' + visible + ',' + width + ',' + y + ')');
		}
	}

	/**
	 * Draws every alive entry from start upward, dispatching on the kind code, then resets mode so
	 * the click that updateMouse recorded is used by only one pass. Kinds 10 and 15 have no
	 * drawing branch; they act only through the hit tests in updateMouse.
	 */
	final void drawEntries(int start) {
		try {
			for (int index = start; index < entryTotal; index++) {
				if (entryAlive[index]) {
					if (entryKind[index] == 0) {
						drawCaption(index, entryLabels[index], 121, entryY[index], 0, entryX[index],
								entryOffsetX[index]);
					}

					if (entryKind[index] == 1) {
						// Kind 1 is centred by moving its x left by half the rendered width: a
						// 60-pixel-wide label at x 200 starts at 170.
						drawCaption(index, entryLabels[index], start + 126, entryY[index], 0,
								entryX[index]
										- renderer.textWidth(entryOffsetX[index], start + 51, entryLabels[index])
												/ 2,
								entryOffsetX[index]);
					}

					if (entryKind[index] == 2) {
						drawWindow((byte) -53, entryY[index], entryX[index], entryWidth[index], entryHeight[index]);
					}

					if (entryKind[index] == 3) {
						drawSlot(entryX[index], entryY[index], 13891, entryWidth[index]);
					}

					if (entryKind[index] == 4) {
						drawDropdown(entryX[index], entryCount[index], entryOffsetX[index], entryWidth[index],
								entryY[index], false, entryTexts[index], entryValues[index], entryHeight[index], index,
								scrollTop[index]);
					}

					if (entryKind[index] == 5 || entryKind[index] == 6) {
						drawEntry(entryHeight[index], entryLabels[index], entryX[index], entryY[index],
								entryWidth[index], entryOffsetX[index], 2, index);
					}

					if (entryKind[index] == 7) {
						drawTextList(3265, index, entryX[index], entryTexts[index], entryOffsetX[index],
								entryY[index]);
					}

					if (entryKind[index] == 8) {
						drawList(entryX[index], entryOffsetX[index], entryTexts[index], entryY[index], (byte) -113,
								index);
					}

					if (entryKind[index] == 9) {
						drawOptions(entryCount[index], entryTexts[index], (byte) 106, scrollTop[index],
								entryOffsetX[index], entryValues[index], entryHeight[index], index, entryX[index],
								entryWidth[index], entryY[index]);
					}

					if (entryKind[index] == 11) {
						drawScrollbar(entryHeight[index], entryX[index], start - 1, entryY[index], entryWidth[index]);
					}

					if (entryKind[index] == 12) {
						drawSprite(entryOffsetX[index], entryY[index], entryX[index], start ^ 0xffff816b);
					}

					if (entryKind[index] == 14) {
						drawFrame(entryY[index], start + 1, entryX[index], index, entryWidth[index],
								entryHeight[index]);
					}
				}
			}

			resetCount++;
			mode = 0;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jb.N(" + start + ')');
		}
	}

	/**
	 * Adds a scrolling list (kind 4) with room for offsetX rows. Here alignY is stored as the
	 * height and the parameter named height is stored as the font, and the four row arrays are
	 * allocated at that capacity. The list starts empty and scrolled to the top.
	 */
	final int addListEntry(int alignX, int alignY, boolean visible, int offsetX, int height, int width, int depth,
			int y) {
		try {
			listAddCount++;
			entryKind[entryTotal] = 4;
			entryAlive[entryTotal] = true;
			entryDirty[entryTotal] = false;
			entryX[entryTotal] = alignX;
			entryY[entryTotal] = y;
			entryWidth[entryTotal] = width;
			entryHeight[entryTotal] = alignY;
			entryVisible[entryTotal] = visible;
			entryOffsetX[entryTotal] = height;
			entryCapacity[entryTotal] = offsetX;
			@SuppressWarnings("unused")
			int guard = (-119) / ((16 - depth) / 62);
			entryCount[entryTotal] = 0;
			scrollTop[entryTotal] = 0;
			entryTexts[entryTotal] = new String[offsetX];
			entryValues[entryTotal] = new int[offsetX];
			entryNames[entryTotal] = new String[offsetX];
			entryHints[entryTotal] = new String[offsetX];
			return entryTotal++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"jb.C(" + alignX + ',' + alignY + ',' + visible + ',' + offsetX + ',' + height + ',' + width + ','
							+ depth + ',' + y + ')');
		}
	}

	/**
	 * Writes one row of a list in place; the row count grows to cover row, so writing row 5 into
	 * an empty list makes count 6 and leaves rows 0 to 4 null.
	 */
	final void setEntryTexts(String text, int value, byte check, String name, String hint, int row, int index) {
		try {
			writeCount++;
			entryTexts[index][row] = text;
			entryValues[index][row] = value;
			entryNames[index][row] = name;
			entryHints[index][row] = hint;
			if (check != -38) {
				entryY = null;
			}

			if (row + 1 > entryCount[index]) {
				entryCount[index] = row + 1;
			}

		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jb.PA(" + (text != null ? "{...}" : "null") + ',' + value + ','
					+ check + ',' + (name != null ? "{...}" : "null") + ','
					+ (hint != null ? "{...}" : "null") + ',' + row + ',' + index + ')');
		}
	}

	/**
	 * Scrolls the list back to the top and clears its hover row.
	 */
	final void resetEntry(int check, int index) {
		try {
			bindCount++;
			if (check != 30551)
				renderer = null;
			scrollTop[index] = 0;
			hoverIndex[index] = -1;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jb.FA(" + check + ',' + index + ')');
		}
	}

	/**
	 * Draws a vertical option list (kind 8) centred on x and on y, where a click selects the row
	 * under the pointer and marks the entry dirty. The selected row keeps the selection colour
	 * even while hovered.
	 */
	private final void drawList(int x, int font, String options[], int y, byte check, int index) {
		try {
			addRowCount++;
			@SuppressWarnings("unused")
			int guard = (-14) / ((35 - check) / 50);
			int rows = options.length;
			// Shifts the first baseline up by half the block height: 3 rows with a 12-pixel font
			// start at y - 12, so the middle row sits on y.
			int lineY = y + -(renderer.textHeight(font, (byte) -126) * (rows - 1) / 2);
			for (int row = 0; row < rows; row++) {
				int colour;
				if (!entryVisible[index]) {
					colour = 0;
				} else {
					colour = 16777215;
				}

				int textWidth = renderer.textWidth(font, 30, options[row]);
				if (mouseX >= x - textWidth / 2 && mouseX <= x + textWidth / 2 && mouseY - 2 <= lineY
						&& mouseY - 2 > lineY - renderer.textHeight(font, (byte) -118)) {
					if (!entryVisible[index]) {
						colour = 16777215;
					} else {
						colour = 8421504;
					}

					if (mode == 1) {
						selectedRow[index] = row;
						entryDirty[index] = true;
					}
				}

				if (selectedRow[index] == row) {
					int selectedColour;
					if (!entryVisible[index]) {
						selectedColour = 12582912;
					} else {
						selectedColour = 16711680;
					}

					colour = selectedColour;
				}

				renderer.drawString(font, options[row], false, lineY, colour, 0, x - textWidth / 2);
				lineY += renderer.textHeight(font, (byte) -128);
			}

		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"jb.O(" + x + ',' + font + ',' + (options != null ? "{...}" : "null") + ',' + y + ',' + check
							+ ',' + index + ')');
		}
	}

	/**
	 * Empties a list by setting its count to 0; the old rows stay in the arrays but are no longer
	 * drawn.
	 */
	final void resetEntryCount(int check, int index) {
		try {
			entryCount[index] = 0;
			if (check != -29514) {
				return;
			}
			flushCount++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jb.S(" + check + ',' + index + ')');
		}
	}

	/**
	 * Returns the hint stored for a list row, or null when check is not 8.
	 */
	final String getEntryHint(int check, int row, int index) {
		try {
			textLookupCount++;
			if (check != 8) {
				return null;
			}

			return entryHints[index][row];
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jb.J(" + check + ',' + row + ',' + index + ')');
		}
	}

	/**
	 * Returns the hover row from the last drawOptions pass, which is -1 when nothing was hovered
	 * or after resetEntry.
	 */
	final int getHoverIndex(int index, boolean flag) {
		try {
			if (!flag) {
				entryCount = null;
			}

			getCount++;
			return hoverIndex[index];
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jb.SA(" + index + ',' + flag + ')');
		}
	}

	/**
	 * Reports a pending event once: it returns true and clears the flag only for an alive entry,
	 * so polling every frame sees each click or enter a single time.
	 */
	final boolean takeDirty(int index, boolean flag) {
		try {
			flagCount++;
			if (flag) {
				scrollLimit = -44;
			}

			if (entryAlive[index] && entryDirty[index]) {
				entryDirty[index] = false;
				return true;
			}

			return false;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jb.AA(" + index + ',' + flag + ')');
		}
	}

	/**
	 * Hides an entry: it stops being drawn, hit-tested, polled by takeDirty or edited by
	 * handleKey, but its slot and data remain and markVisible restores it.
	 */
	final void clearAlive(int index, int check) {
		try {
			borderCount++;
			if (check != 5560) {
				entryX = null;
			}

			entryAlive[index] = false;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jb.QA(" + index + ',' + check + ')');
		}
	}

	/**
	 * Draws a box (kind 11): a translucent fill, three nested outlines inset by 0, 1 and 2 pixels
	 * in separate tints, then four corner sprites taken from consecutive indexes after
	 * PackedData.ticks, placed 7 pixels in from the right and bottom edges.
	 */
	private final void drawScrollbar(int height, int x, int check, int y, int width) {
		try {
			blitCount++;
			renderer.fillRectAlpha(width, height, x, 0, y, 56);
			renderer.drawBox(x, height, width, y, scrollLimit, (byte) -121);
			renderer.drawBox(x - check, height - 2, width - 2, y + 1, hoverSprite, (byte) -120);
			renderer.drawBox(x + 2, height - 4, width - 4, y + 2, dragSprite, (byte) -124);
			renderer.drawSprite(y, PackedData.ticks + 2, x, 20028);
			renderer.drawSprite(y, PackedData.ticks + 3, width + x - 7, 20028);
			renderer.drawSprite(y + height - 7, PackedData.ticks + 4, x, check ^ 0xffffb1c3);
			renderer.drawSprite(height + y - 7, PackedData.ticks + 5, x + width - 7, check ^ 0xffffb1c3);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper
					.wrap(runtimeexception, "jb.V(" + height + ',' + x + ',' + check + ',' + y + ',' + width + ')');
		}
	}

	/**
	 * Returns the selected row, the check box state or the value built in drawDropdown, depending
	 * on the entry kind.
	 */
	final int getSelectedRow(int index, int check) {
		try {
			listenCount++;
			if (check != -3307) {
				iconB = -11;
			}

			return selectedRow[index];
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jb.NA(" + index + ',' + check + ')');
		}
	}

	/**
	 * Draws a sprite entry (kind 12) at its stored top-left corner, with its index taken from
	 * entryOffsetX.
	 */
	private final void drawSprite(int sprite, int y, int x, int check) {
		try {
			renderer.drawSprite(y, sprite, x, check ^ 0xffffcf57);
			if (check != -32405) {
				addButton(-114, 99, -38, 40, true, -54, true, (byte) 89, 93);
			}

			paintCount++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jb.RA(" + sprite + ',' + y + ',' + x + ',' + check + ')');
		}
	}

	/**
	 * Draws a 12-pixel scrollbar at the right edge of a list: arrow sprites at top and bottom,
	 * separators 13 pixels in from each end, a gradient track starting 14 pixels down that is
	 * height - 27 long, and a thumb at thumbOffset below the track top with a line down each side.
	 */
	private final void drawPanel(int y, int x, int check, int height, int width, int thumbOffset, int thumbSize) {
		try {
			if (check < 98) {
				entryOffsetX = null;
			}

			cleanCount++;
			int barX = width - 12 + x;
			renderer.drawBox(barX, height, 12, y, 0, (byte) -120);
			renderer.drawSprite(y + 1, PackedData.ticks, barX + 1, 20028);
			renderer.drawSprite(y + height - 12, PackedData.ticks + 1, barX + 1, 20028);
			renderer.drawHorizontalLine(0, y + 13, barX, (byte) 81, 12);
			renderer.drawHorizontalLine(0, y + height - 13, barX, (byte) 81, 12);
			renderer.fillGradient(-17625, barX + 1, height - 27, 11, defaultSprite, y + 14, iconB);
			renderer.fillRectAlpha(7, thumbSize, barX + 3, iconSprite, y + thumbOffset + 14, 100);
			renderer.drawVerticalLine(y + thumbOffset + 14, barX + 2, inputSprite, -128, thumbSize);
			renderer.drawVerticalLine(y + thumbOffset + 14, barX + 8 + 2, slotSprite2, -126, thumbSize);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"jb.HA(" + y + ',' + x + ',' + check + ',' + height + ',' + width + ',' + thumbOffset + ','
							+ thumbSize + ')');
		}
	}

	/**
	 * Table-driven CRC over data[start] up to end, exclusive, in the reflected form: it starts
	 * from all ones, shifts right by eight per byte and inverts the result. An empty range returns
	 * ~(-1) = 0.
	 */
	static final int computeCrc(byte check, int start, int end, byte data[]) {
		try {
			crcCount++;
			int crc = -1;
			if (check >= -118) {
				isAlphanumeric('\ufffb', (byte) 14);
			}

			for (int pos = start; pos < end; pos++) {
				crc = crc >>> 8 ^ CrcTable.values[(data[pos] ^ crc) & 0xff];
			}

			return ~crc;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper
					.wrap(runtimeexception, "jb.KA(" + check + ',' + start + ',' + end + ',' + (data != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Scales each channel value by a level and a fixed divisor (114, 114 and 176) and packs the
	 * three channels into one colour through Sorter.packColor; the constructor uses it to compute
	 * every tint.
	 */
	private final int computeSprite(int blueShade, int check, int redShade, int greenShade) {
		try {
			spriteCount++;
			if (check != 98) {
				sceneCount = -90;
			}

			int blue = blueShade * BlueLevel.value / 114;
			int red = redShade * RedLevel.value / 114;
			int green = greenShade * GreenLevel.value / 176;
			int colour = Sorter.packColor(check ^ 0x25f9, red, green, blue);
			return colour;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper
					.wrap(runtimeexception, "jb.K(" + blueShade + ',' + check + ',' + redShade + ',' + greenShade + ')');
		}
	}

	/**
	 * Only ASCII digits and letters count: '7' and 'Q' return true, while '_', space and accented
	 * letters return false.
	 */
	static final boolean isAlphanumeric(char ch, byte check) {
		try {
			charCount++;
			@SuppressWarnings("unused")
			int guard = (-46) % ((-23 - check) / 35);
			if (ch >= '0' && ch <= '9' || ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z')
				return true;
			else
				return false;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jb.BA(" + ch + ',' + check + ')');
		}
	}

	/**
	 * Adds a selectable list (kind 9) with capacity rows, starting empty with no selection and no
	 * hover. The slot is claimed only when check is below -125; otherwise 96 is returned and rows
	 * are not allocated, although kind, position and width have already been written to the slot.
	 */
	final int addToggle(boolean flag, int x, int font, int height, int y, int width, int capacity,
			byte check) {
		try {
			entryKind[entryTotal] = 9;
			setCount++;
			entryAlive[entryTotal] = true;
			entryDirty[entryTotal] = false;
			entryOffsetX[entryTotal] = font;
			entryVisible[entryTotal] = flag;
			entryX[entryTotal] = x;
			entryY[entryTotal] = y;
			entryWidth[entryTotal] = width;
			if (check < -125) {
				entryHeight[entryTotal] = height;
				entryCapacity[entryTotal] = capacity;
				entryTexts[entryTotal] = new String[capacity];
				entryValues[entryTotal] = new int[capacity];
				entryNames[entryTotal] = new String[capacity];
				entryHints[entryTotal] = new String[capacity];
				entryCount[entryTotal] = 0;
				scrollTop[entryTotal] = 0;
				selectedRow[entryTotal] = -1;
				hoverIndex[entryTotal] = -1;
				return entryTotal++;
			}
			return 96;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"jb.L(" + flag + ',' + x + ',' + font + ',' + height + ',' + y + ',' + width + ','
							+ capacity + ',' + check + ')');
		}
	}

	/**
	 * Draws options side by side (kind 7), centred as a group on x and separated by two spaces.
	 * Clicking one selects it and marks the entry dirty, and the selected option keeps its
	 * highlight.
	 */
	private final void drawTextList(int check, int index, int x, String options[], int font, int y) {
		try {
			wrapCount++;
			int totalWidth = 0;
			int count = options.length;
			for (int option = 0; option < count; option++) {
				// Adds each option's width plus a gap between neighbours only, so three options of
				// 30 pixels with a 6-pixel gap give 102 and the row starts 51 pixels left of x.
				totalWidth += renderer.textWidth(font, check ^ 0xfffff35e, options[option]);
				if (option < count - 1) {
					totalWidth += renderer.textWidth(font, -84, "  ");
				}
			}

			int textX = x - totalWidth / 2;
			int textY = y + renderer.textHeight(font, (byte) -125) / 3;
			if (check != 3265) {
				entryOffsetX = null;
			}

			for (int option = 0; option < count; option++) {
				int colour;
				if (!entryVisible[index]) {
					colour = 0;
				} else {
					colour = 16777215;
				}

				if (mouseX >= textX && mouseX <= textX + renderer.textWidth(font, 122, options[option])
						&& mouseY <= textY && mouseY > textY - renderer.textHeight(font, (byte) -118)) {
					if (!entryVisible[index]) {
						colour = 16777215;
					} else {
						colour = 8421504;
					}

					if (mode == 1) {
						selectedRow[index] = option;
						entryDirty[index] = true;
					}
				}

				if (selectedRow[index] == option) {
					if (!entryVisible[index]) {
						colour = 12582912;
					} else {
						colour = 16711680;
					}
				}

				renderer.drawString(font, options[option], false, textY, colour, 0, textX);
				// Advances by the option plus its trailing gap, which matches the spacing summed
				// above.
				textX += renderer.textWidth(font, -100, options[option] + "  ");
			}

		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"jb.G(" + check + ',' + index + ',' + x + ',' + (options != null ? "{...}" : "null") + ','
							+ font + ',' + y + ')');
		}
	}

	/**
	 * Draws a scrolling list (kind 4) with a scrollbar when rows overflow. The incoming scroll is
	 * first clamped to 0..count - visibleRows, so the 999999 set by addTextEntry scrolls the view
	 * to the last rows.
	 */
	private final void drawDropdown(int x, int count, int font, int width, int y, boolean reset,
			String options[], int values[], int height, int index, int scroll) {
		try {
			drawCount++;
			int visibleRows = height / renderer.textHeight(font, (byte) -122);
			if (scroll > count - visibleRows) {
				scroll = count - visibleRows;
			}

			if (scroll < 0) {
				scroll = 0;
			}

			scrollTop[index] = scroll;
			if (count > visibleRows) {
				int barX = x + width - 12;
				int thumbSize = (visibleRows * (height - 27)) / count;
				if (thumbSize < 6) {
					thumbSize = 6;
				}

				@SuppressWarnings("unused")
				int thumbOffset = scroll * (height - thumbSize - 27) / (count - visibleRows);
				if (pageMode == 1 && mouseX >= barX && mouseX <= barX + 12) {
					if (mouseY > y && mouseY < y + 12 && scroll > 0) {
						scroll--;
					}

					if (mouseY > y + height - 12 && mouseY < y + height && count - visibleRows > scroll) {
						scroll++;
					}

					scrollTop[index] = scroll;
				}

				// Drag is cancelled unless the button is held and the pointer is on the bar, or
				// within 12 pixels of it during a drag already in progress; otherwise a pointer
				// within the track moves the thumb.
				if (pageMode != 1 || (mouseX < barX || mouseX > barX + 12)
						&& (mouseX < barX - 12 || mouseX > barX + 24 || !scrollDrag[index])) {
					scrollDrag[index] = false;
				} else if (mouseY > y + 12 && mouseY < y + height - 12) {
					scrollDrag[index] = true;
					scroll = (count * (mouseY - y - 12 - thumbSize / 2)) / (height - 24);
					if (count - visibleRows < scroll) {
						scroll = count - visibleRows;
					}

					if (scroll < 0) {
						scroll = 0;
					}

					scrollTop[index] = scroll;
				}

				drawPanel(y, x, 123, height, width, scroll * (height - thumbSize - 27) / (count - visibleRows),
						thumbSize);
			}

			int spare = height - visibleRows * renderer.textHeight(font, (byte) -119);
			if (reset) {
				resetEntry(-63, 76);
			}

			int lineY = y + (5 * renderer.textHeight(font, (byte) -127) / 6 + spare / 2);
			for (int row = scroll; row < count; row++) {
				// Any non-zero mode counts here, not only 1, and the stored selection combines
				// mode shifted left 16 bits with the row, so a caller can tell which button picked
				// which row.
				if (mode != 0 && mouseX >= x + 2
						&& mouseX <= x + 2 + renderer.textWidth(font, 69, options[row])
						&& mouseY - 2 <= lineY && mouseY - 2 > lineY - renderer.textHeight(font, (byte) -126)) {
					entryDirty[index] = true;
					selectedRow[index] = Sorter.bitwiseOr(mode << 16, row);
				}

				drawLabel(x + 2, index, values[row], options[row], -62, lineY, font);
				// Row spacing is the font height less client.lineSpacing, so a larger spacing
				// value packs rows closer together.
				lineY += renderer.textHeight(font, (byte) -125) - client.lineSpacing;
				if (lineY >= y + height) {
					break;
				}
			}

		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"jb.F(" + x + ',' + count + ',' + font + ',' + width + ',' + y + ',' + reset + ','
							+ (options != null ? "{...}" : "null") + ',' + (values != null ? "{...}" : "null") + ','
							+ height + ',' + index + ',' + scroll + ')');
		}
	}

	/**
	 * Draws a line entry (kind 3): a single horizontal line of the given width at (x, y).
	 */
	private final void drawSlot(int x, int y, int check, int width) {
		try {
			if (check != 13891) {
				drawSprite(-105, 66, 102, 99);
			}

			boxCount++;
			renderer.drawHorizontalLine(0, y, x, (byte) 81, width);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper
					.wrap(runtimeexception, "jb.T(" + x + ',' + y + ',' + check + ',' + width + ')');
		}
	}

	/**
	 * Adds a window (kind 2) centred on (alignX, alignY): width 100 at alignX 256 starts at x 206.
	 * The slot is claimed only when check is below -90; otherwise 101 is returned and entryTotal
	 * is not advanced.
	 */
	final int addSlot(int width, int alignX, int alignY, int height, byte check) {
		try {
			entryKind[entryTotal] = 2;
			addSlotCount++;
			entryAlive[entryTotal] = true;
			entryDirty[entryTotal] = false;
			entryX[entryTotal] = alignX - width / 2;
			entryY[entryTotal] = alignY - height / 2;
			if (check < -90) {
				entryWidth[entryTotal] = width;
				entryHeight[entryTotal] = height;
				return entryTotal++;
			}
			return 101;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"jb.I(" + width + ',' + alignX + ',' + alignY + ',' + height + ',' + check + ')');
		}
	}

	/**
	 * Returns the name stored for a list row, or null when check is not -4.
	 */
	final String getEntryName(int row, int check, int index) {
		try {
			lookupCount++;
			if (check != -4) {
				return null;
			}

			return entryNames[index][row];
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jb.IA(" + row + ',' + check + ',' + index + ')');
		}
	}

	/**
	 * Adds a centred text input (kind 6). drawEntry centres both its text and its click box on x,
	 * and handleKey's tab cycling stops on it as well as on kind 5.
	 */
	final int addButton(int x, int height, int width, int font, boolean flag, int capacity, boolean masked,
			byte check, int y) {
		try {
			entryKind[entryTotal] = 6;
			pressCount++;
			entryAlive[entryTotal] = true;
			if (check > -17) {
				drawTextList(-11, 110, -35, null, 31, 10);
			}
			entryFlag[entryTotal] = masked;
			entryDirty[entryTotal] = false;
			entryOffsetX[entryTotal] = font;
			entryVisible[entryTotal] = flag;
			entryX[entryTotal] = x;
			entryY[entryTotal] = y;
			entryWidth[entryTotal] = width;
			entryHeight[entryTotal] = height;
			entryCapacity[entryTotal] = capacity;
			entryLabels[entryTotal] = "";
			return entryTotal++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"jb.U(" + x + ',' + height + ',' + width + ',' + font + ',' + flag + ',' + capacity + ','
							+ masked + ',' + check + ',' + y + ')');
		}
	}

	/**
	 * Adds an invisible click region (kind 10) that updateMouse marks dirty when clicked. Here
	 * alignY is centred into x and alignX into y, and place_type is the height, so place_type 20
	 * at alignX 100 spans y 90 to 110.
	 */
	final int addPlaceholder(int place_type, int alignX, int alignY, int width, byte check) {
		try {
			entryKind[entryTotal] = 10;
			linkCount++;
			entryAlive[entryTotal] = true;
			entryDirty[entryTotal] = false;
			@SuppressWarnings("unused")
			int guard = (-81) % ((48 - check) / 39);
			entryX[entryTotal] = alignY - width / 2;
			entryY[entryTotal] = alignX - place_type / 2;
			entryWidth[entryTotal] = width;
			entryHeight[entryTotal] = place_type;
			return entryTotal++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"jb.LA(" + place_type + ',' + alignX + ',' + alignY + ',' + width + ',' + check + ')');
		}
	}

	/**
	 * Makes a hidden entry active again, undoing clearAlive.
	 */
	final void markVisible(int index, int check) {
		try {
			if (check != -22541) {
				drawEntry(27, null, 30, -99, -20, 60, -7, -91);
			}

			panelCount++;
			entryAlive[index] = true;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jb.EA(" + index + ',' + check + ')');
		}
	}

	/**
	 * Draws a caption (kind 0 or 1) at its stored position, lowered by a third of the font height
	 * like the text inputs.
	 */
	private final void drawCaption(int index, String label, int check, int y, int extra, int x, int font) {
		try {
			removeCount++;
			@SuppressWarnings("unused")
			int guard = 24 % ((76 - check) / 45);
			drawLabel(x, index, extra, label, 92, y + renderer.textHeight(font, (byte) -125) / 3, font);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jb.E(" + index + ',' + (label != null ? "{...}" : "null") + ','
					+ check + ',' + y + ',' + extra + ',' + x + ',' + font + ')');
		}
	}

	/**
	 * Records the pointer and button state, then does the hit tests that do not depend on drawing.
	 * A non-zero button is kept in mode until drawEntries clears it. A click (button 1) marks
	 * kind-10 regions dirty and flips kind-14 check boxes. Kind-15 regions fire on a click or
	 * repeatedly while the button is held.
	 */
	final void updateMouse(int check, int y, int button, int x, int buttonState) {
		try {
			if (button != 0) {
				// A zero button keeps the previous click, so a click survives extra move-only
				// calls until the next draw pass.
				mode = button;
			}

			mouseY = y;
			updateCount++;
			if (check <= 52) {
				mouseY = 70;
			}

			pageMode = buttonState;
			mouseX = x;
			if (button == 1) {
				for (int index = 0; index < entryTotal; index++) {
					if (entryAlive[index] && entryKind[index] == 10) {
						if (mouseX >= entryX[index] && mouseY >= entryY[index]
								&& mouseX <= entryX[index] + entryWidth[index]
								&& mouseY <= entryY[index] + entryHeight[index]) {
							entryDirty[index] = true;
						}
					}

					// check boxes flip between 0 and 1
					if (entryAlive[index] && entryKind[index] == 14) {
						if (mouseX >= entryX[index] && mouseY >= entryY[index]
								&& mouseX <= entryX[index] + entryWidth[index]
								&& mouseY <= entryY[index] + entryHeight[index]) {
							selectedRow[index] = -selectedRow[index] + 1;
						}
					}
				}
			}

			// While held, the counter climbs one per call and fires after it passes 20, then drops
			// by 5. From 0 it first fires on the 21st call and then on every 5th call after that;
			// releasing resets it.
			if (buttonState != 1) {
				scrollOffset = 0;
			} else {
				scrollOffset++;
			}
			if (button == 1 || scrollOffset > 20) {
				for (int index = 0; index < entryTotal; index++) {
					if (entryAlive[index] && entryKind[index] == 15) {
						if (mouseX >= entryX[index] && mouseY >= entryY[index]
								&& mouseX <= entryX[index] + entryWidth[index]
								&& mouseY <= entryY[index] + entryHeight[index]) {
							entryDirty[index] = true;
						}
					}
				}

				scrollOffset -= 5;
			}

		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"jb.OA(" + check + ',' + y + ',' + button + ',' + x + ',' + buttonState + ')');
		}
	}

	/**
	 * Returns the entry's label, or the four-character string "null" when none was set, so callers
	 * never receive a Java null.
	 */
	final String getEntryLabel(int index, int check) {
		try {
			textCount++;
			if (check != 1641) {
				mode = -48;
			}

			if (entryLabels[index] == null) {
				return "null";
			}

			return entryLabels[index];
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jb.W(" + index + ',' + check + ')');
		}
	}

	/**
	 * Appends a row to a list, scrolling out the oldest row when the list is full. Note the
	 * argument order: hint is stored as the row text, text as the name and name as the hint. When
	 * flag is set, scrollTop is set to 999999, which drawDropdown clamps so the new row comes into
	 * view.
	 */
	final void addTextEntry(String text, int index, boolean flag, int check, String name, int value, String hint) {
		try {
			addTextCount++;
			if (check <= 23) {
				drawCaption(15, null, -115, -81, -23, 109, 10);
			}

			// With capacity 3 and three rows, row becomes 3 and count 4. Both then step back to 2
			// and 3, rows 1 and 2 move to 0 and 1, and the new row lands at index 2.
			int row = entryCount[index]++;
			if (row >= entryCapacity[index]) {
				// list is full: drop the oldest row
				row--;
				entryCount[index]--;
				for (int shift = 0; shift < row; shift++) {
					entryTexts[index][shift] = entryTexts[index][shift + 1];
					entryValues[index][shift] = entryValues[index][shift + 1];
					entryNames[index][shift] = entryNames[index][shift + 1];
					entryHints[index][shift] = entryHints[index][shift + 1];
				}

			}
			entryTexts[index][row] = hint;
			entryValues[index][row] = value;
			entryNames[index][row] = text;
			entryHints[index][row] = name;
			if (flag) {
				scrollTop[index] = 999999;
			}

		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jb.M(" + (text != null ? "{...}" : "null") + ',' + index + ','
					+ flag + ',' + check + ',' + (name != null ? "{...}" : "null") + ','
					+ value + ',' + (hint != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Edits the focused input's label: backspace (8) removes the last character, enter (10 or 13)
	 * marks a non-empty input dirty, characters from the allowed set are appended while under
	 * capacity, and tab (9) moves focus. A key of 0 or no focus changes nothing.
	 */
	final void handleKey(int key, boolean flag) {
		try {
			keyCount++;
			if (!flag) {
				drawScrollbar(-86, -18, -117, 48, -53);
			}

			if (key == 0) {
				return;
			}

			if (selectedEntry != -1 && entryLabels[selectedEntry] != null && entryAlive[selectedEntry]) {
				// Length is read before any edit, so the capacity test and the enter test both use
				// the length before this key.
				int length = entryLabels[selectedEntry].length();
				if (key == 8 && length > 0) {
					entryLabels[selectedEntry] = entryLabels[selectedEntry].substring(0, length - 1);
				}

				if ((key == 10 || key == 13) && length > 0) {
					entryDirty[selectedEntry] = true;
				}

				String charset = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!\"\u00a3$%^&*()-_=+[{]};:'@#~,<.>/?\\| ";
				// A character is appended only when it appears in charset; other keys, tab among
				// them, add nothing.
				if (length < entryCapacity[selectedEntry]) {
					for (int pos = 0; pos < charset.length(); pos++) {
						if (key == charset.charAt(pos)) {
							entryLabels[selectedEntry] += (char) key;
						}
					}

				}
				// tab moves focus to the next text input
				if (key == 9) {
					// Walks forward from the current focus, wrapping with modulo entryTotal, and
					// stops at the first entry of kind 5 or 6.
					do {
						selectedEntry = (selectedEntry + 1) % entryTotal;
						if (entryKind[selectedEntry] == 5) {
							return;
						}
					} while (entryKind[selectedEntry] != 6);
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jb.Q(" + key + ',' + flag + ')');
		}
	}

	/**
	 * Draws a window (kind 2) inside a clip rectangle: a gradient fill, an optional tiled overlay
	 * when Sorter.enabled is set, then a three-pixel bevel with lighter tints on the top and left
	 * and darker tints on the bottom and right. The clip is reset at the end so later entries are
	 * not cut off.
	 */
	private final void drawWindow(byte check, int y, int x, int width, int height) {
		try {
			@SuppressWarnings("unused")
			int guard = 113 / ((17 - check) / 56);
			frameCount++;
			renderer.setClip(y, 127, x, x + width, y + height);
			renderer.fillGradient(-17625, x, height, width, bgSprite, y, frameSprite);
			if (Sorter.enabled) {
				// Tiles start at x rounded down to a multiple of 64 and y rounded down to a
				// multiple of 32, step 128 pixels, and rely on the clip to trim tiles that
				// overhang the edge.
				for (int tileX = x - (x & 0x3f); x + width > tileX; tileX += 128) {
					for (int tileY = y - (y & 0x1f); y + height > tileY; tileY += 128) {
						renderer.drawTile(128, -49, tileY, tileX, 6 - -PackedData.ticks);
					}

				}

			}
			renderer.drawHorizontalLine(frameSprite, y, x, (byte) 81, width);
			renderer.drawHorizontalLine(frameSprite, y + 1, x + 1, (byte) 81, width - 2);
			renderer.drawHorizontalLine(slotSprite, y + 2, x + 2, (byte) 81, width - 4);
			renderer.drawVerticalLine(y, x, frameSprite, -128, height);
			renderer.drawVerticalLine(y + 1, x + 1, frameSprite, -128, height - 2);
			renderer.drawVerticalLine(2 + y, x + 2, slotSprite, -128, height - 4);
			renderer.drawHorizontalLine(bgSprite, -1 + (y - -height), x, (byte) 81, width);
			renderer.drawHorizontalLine(bgSprite, -2 + y + height, 1 + x, (byte) 81, width - 2);
			renderer.drawHorizontalLine(borderSprite, -3 + height + y, x + 2, (byte) 81, width - 4);
			renderer.drawVerticalLine(y, x + width - 1, bgSprite, -128, height);
			renderer.drawVerticalLine(1 + y, x + width - 2, bgSprite, -126, height - 2);
			renderer.drawVerticalLine(y + 2, x + width - 3, borderSprite, -128, height - 2 * 2);
			renderer.resetClip((byte) -124);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"jb.JA(" + check + ',' + y + ',' + x + ',' + width + ',' + height + ')');
		}
	}

	/**
	 * Adds a sprite entry (kind 12) centred on (alignX, alignY), taking its size from the
	 * renderer's sprite tables, so sprite_type must be a valid index into them.
	 */
	final int addIcon(int sprite_type, int alignX, byte check, int alignY) {
		try {
			if (check != -40)
				addToggle(false, -96, 16, 116, 5, -103, -15, (byte) 28);
			selectCount++;
			int width = renderer.spriteWidth[sprite_type];
			int height = renderer.spriteHeight[sprite_type];
			entryKind[entryTotal] = 12;
			entryAlive[entryTotal] = true;
			entryDirty[entryTotal] = false;
			entryX[entryTotal] = alignX - width / 2;
			entryY[entryTotal] = alignY - height / 2;
			entryWidth[entryTotal] = width;
			entryHeight[entryTotal] = height;
			entryOffsetX[entryTotal] = sprite_type;
			return entryTotal++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper
					.wrap(runtimeexception, "jb.MA(" + sprite_type + ',' + alignX + ',' + check + ',' + alignY + ')');
		}
	}

	/**
	 * Adds a box (kind 11) centred on (alignX, alignY): width 60 at alignX 100 starts at x 70.
	 */
	final int addRectangle(int width, byte check, int alignX, int height, int alignY) {
		try {
			rectCount++;
			entryKind[entryTotal] = 11;
			if (check > -18) {
				borderSprite = 36;
			}
			entryAlive[entryTotal] = true;
			entryDirty[entryTotal] = false;
			entryX[entryTotal] = alignX - width / 2;
			entryY[entryTotal] = alignY - height / 2;
			entryWidth[entryTotal] = width;
			entryHeight[entryTotal] = height;
			return entryTotal++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"jb.P(" + width + ',' + check + ',' + alignX + ',' + height + ',' + alignY + ')');
		}
	}

	/**
	 * Allocates every per-entry array at the given size, which is the fixed number of entries the
	 * panel can hold, and computes the tints used by the draw methods. Focus starts at -1 and the
	 * entry count at 0.
	 */
	ItemBankPanel(Surface surface, int size) {
		scrollOffset = 0;
		mouseY = 0;
		canSelect = true;
		mode = 0;
		selectedEntry = -1;
		pageMode = 0;
		entryTotal = 0;
		try {
			entryDirty = new boolean[size];
			entryY = new int[size];
			hoverIndex = new int[size];
			entryOffsetX = new int[size];
			entryWidth = new int[size];
			entryX = new int[size];
			entryKind = new int[size];
			entryAlive = new boolean[size];
			entryCount = new int[size];
			entryNames = new String[size][];
			scrollDrag = new boolean[size];
			entryLabels = new String[size];
			entryTexts = new String[size][];
			entryFlag = new boolean[size];
			entryHints = new String[size][];
			entryCapacity = new int[size];
			selectedRow = new int[size];
			entryValues = new int[size][];
			entryVisible = new boolean[size];
			entryHeight = new int[size];
			scrollTop = new int[size];
			renderer = surface;
			// Each tint is computed once through computeSprite, with 98 passed as its check value.
			defaultSprite = computeSprite(114, 98, 114, 176);
			iconB = computeSprite(14, 98, 14, 62);
			inputSprite = computeSprite(200, 98, 208, 232);
			iconSprite = computeSprite(96, 98, 129, 184);
			slotSprite2 = computeSprite(53, 98, 95, 115);
			scrollLimit = computeSprite(117, 98, 142, 171);
			hoverSprite = computeSprite(98, 98, 122, 158);
			dragSprite = computeSprite(86, 98, 100, 136);
			frameSprite = computeSprite(135, 98, 146, 179);
			slotSprite = computeSprite(97, 98, 112, 151);
			borderSprite = computeSprite(88, 98, 102, 136);
			bgSprite = computeSprite(84, 98, 93, 120);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper
					.wrap(runtimeexception, "jb.<init>(" + (surface != null ? "{...}" : "null") + ',' + size + ')');
		}
	}
	static String[] boundaryDescriptions;
}
