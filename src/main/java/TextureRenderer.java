/*
 * Rasterises horizontal spans of perspective-textured pixels and tests characters against allowed
 * sets. Each span drawer divides the U and V numerators by depth once per 16 pixels and
 * interpolates linearly in sixteenths between those exact points. Every four pixels it folds bits
 * of the running shade value into U, which picks one of four texture blocks, and into a right
 * shift that darkens each texel. drawTranslucentSpan reads 64x64 textures, while
 * drawTransparentSpan and drawScaledSpan read 128x128 ones. Every method except bitAnd increments
 * its own static counter, and each reads client.flowFlag.
 */
import java.net.URL;

final class TextureRenderer
{
   /**
    * Incremented on every drawScaledSpan call, including calls that return before drawing.
    */
   static int drawCount;
   static int[] texelBuffer;
   /**
    * Set to -52 by drawTranslucentSpan whenever its check argument is above -69.
    */
   static int shadeFlag;
   /**
    * Incremented on every drawTranslucentSpan call.
    */
   static int spanCount;
   /**
    * Incremented on every drawTransparentSpan call.
    */
   static int scanCount;
   static URL baseUrl;
   /**
    * Incremented on every isAllowedChar call.
    */
   static int charCheckCount;
   static long startTime = 0L;
   static DrawingCanvas loader;
    /**
     * The span drawers use this with 4032 or 16256 to pick a texture row, and with 0xFEFEFE,
     * 0xFEFEFF or 0x7F7F7F to halve a pixel's channels.
     */
    static final int bitAnd(int left, int right) {
	try {
	    return left & right;
	} catch (RuntimeException runtimeexception) {
	    throw ErrorWrapper.wrap(runtimeexception,
				    new StringBuffer().append("aa.A(").append(left)
					.append(',').append(right).append(')')
					.toString());
	}
    }
    
    /*
     * Draws a span from a 64x64 texture, blending each texel with half of the
     * existing pixel. When client.flowFlag is set, every loop runs its body
     * once before testing its condition.
     */
    static final void drawTranslucentSpan(int length, int shade, int uNumeratorStep,
			int depthStep, int vNumeratorStep, byte check,
			int vNumerator, int[] texels, int textureV,
			int[] pixels, int offset, int shadeStep,
			int uNumerator, int depth, int textureU) {
	// flowFlag is read once, before drawing starts, so a change to client.flowFlag during the span
	// does not affect it.
	int flowFlag = client.flowFlag;
	try {
	    spanCount++;
	    // An empty or negative span draws
	    // nothing.
	    if (length <= 0)
		return;
	    int nextU = 0;
	    int nextV = 0;
	    // With depth zero the division is skipped and both start coordinates stay 0.
	    if (depth != 0) {
		// The quotient is scaled by 64. The other shifts in this method are >>
		// 6 for the column, >> 4 for the per-pixel step, >> 20 for shade and >> 1 for halving.
		nextV = vNumerator / depth << 6;
		nextU = uNumerator / depth << 6;
	    }
	    // Shade advances once per four pixels, so the step is multiplied by 4 to cover four
	    // single-pixel steps at once.
	    shadeStep <<= 2;
	    // U is clamped to 0..4032, which is column 0..63, while V is left free and wraps through
	    // the 4032 row mask. Example: uNumerator 9000 over depth 100 gives 90 << 6 = 5760, which
	    // clamps to 4032. With flowFlag set, an over-range start becomes 0 instead.
	    if (nextU >= 0) {
		if (nextU > 4032) {
		    nextU = 4032;
		    if (flowFlag != 0)
			nextU = 0;
		}
	    } else
		nextU = 0;
	    // This only stores into shadeFlag; drawing continues for any check.
	    if (check > -69)
		shadeFlag = -52;
	    int remaining = length;
	    boolean skipTest = flowFlag != 0;
	    // Each pass covers up to 16 pixels: the previous endpoint becomes the start, the
	    // numerators and depth advance one step, and the next exact endpoint is divided out.
	    // Example: length 20 draws 16 pixels in the unrolled block, then remaining is 4 and the
	    // tail draws them, after which remaining becomes -12 and the loop ends.
	    while (skipTest || remaining > 0) {
		skipTest = false;
		textureU = nextU;
		depth += depthStep;
		uNumerator += uNumeratorStep;
		vNumerator += vNumeratorStep;
		textureV = nextV;
		// With depth zero the previous endpoint is kept, so the span continues without dividing.
		if (depth != 0) {
		    nextV = vNumerator / depth << 6;
		    nextU = uNumerator / depth << 6;
		}
		if (nextU < 0)
		    nextU = 0;
		else if (nextU > 4032)
		    nextU = 4032;
		// Each delta is a sixteenth of the distance to the next endpoint. Example: textureU 0 and
		// nextU 1024 give uDelta 64, exactly one texel column per pixel.
		int uDelta = nextU - textureU >> 4;
		int vDelta = -textureV + nextV >> 4;
		// textureU is at most 4032 here, which fits in the low 12 bits, so adding shade bits 18
		// and 19 leaves the column intact. After >> 6 those bits add 0, 4096, 8192 or 12288,
		// choosing one of four 64x64 blocks. Example: shade 0x140000 gives block offset 4096 and a
		// texel shift of 1.
		textureU += 0xc0000 & shade;
		int shift = shade >> 20;
		shade += shadeStep;
		// A full block is unrolled into 16 writes, made as four groups of four pixels, and each
		// group takes fresh shade bits.
		if (remaining >= 16) {
		    // Masking with 0xFEFEFF or 0xFEFEFE before >> 1, or with 0x7F7F7F after it, halves
		    // each colour channel without letting a low bit spill into the channel below; the
		    // shifted texel is then added to that half.
		    pixels[offset++]
			= ((bitAnd(16711423, pixels[offset]) >> 1)
			   + (texels[bitAnd(textureV, 4032)
				     + (textureU >> 6)] >>> shift));
		    textureV += vDelta;
		    textureU += uDelta;
		    pixels[offset++]
			= (bitAnd(pixels[offset] >> 1, 8355711)
			   + (texels[(textureU >> 6)
				     + bitAnd(textureV, 4032)] >>> shift));
		    textureV += vDelta;
		    textureU += uDelta;
		    pixels[offset++]
			= ((texels[(textureU >> 6)
				   + bitAnd(4032, textureV)] >>> shift)
			   + bitAnd(8355711, pixels[offset] >> 1));
		    textureU += uDelta;
		    textureV += vDelta;
		    pixels[offset++]
			= (bitAnd(8355711, pixels[offset] >> 1)
			   + (texels[(textureU >> 6)
				     + bitAnd(4032, textureV)] >>> shift));
		    textureV += vDelta;
		    // U keeps only its low 12 bits, which hold the column and its 6-bit fraction, then
		    // takes the current block bits while the shift is re-read.
		    int steppedU = textureU + uDelta;
		    int shift2 = shade >> 20;
		    textureU = (steppedU & 0xfff) - -(shade & 0xc0000);
		    shade += shadeStep;
		    pixels[offset++]
			= ((bitAnd(16711422, pixels[offset]) >> 1)
			   + (texels[(textureU >> 6)
				     + bitAnd(4032, textureV)] >>> shift2));
		    textureU += uDelta;
		    textureV += vDelta;
		    pixels[offset++]
			= ((texels[(textureU >> 6)
				   + bitAnd(textureV, 4032)] >>> shift2)
			   + (bitAnd(16711423, pixels[offset]) >> 1));
		    textureU += uDelta;
		    textureV += vDelta;
		    pixels[offset++]
			= ((texels[(textureU >> 6)
				   + bitAnd(4032, textureV)] >>> shift2)
			   + (bitAnd(16711422, pixels[offset]) >> 1));
		    textureV += vDelta;
		    textureU += uDelta;
		    pixels[offset++]
			= ((bitAnd(16711422, pixels[offset]) >> 1)
			   + (texels[bitAnd(textureV, 4032)
				     + (textureU >> 6)] >>> shift2));
		    textureV += vDelta;
		    textureU = (0xfff & textureU + uDelta) - -(shade & 0xc0000);
		    int shift3 = shade >> 20;
		    pixels[offset++]
			= ((texels[bitAnd(4032, textureV)
				   + (textureU >> 6)] >>> shift3)
			   + (bitAnd(pixels[offset], 16711422) >> 1));
		    shade += shadeStep;
		    textureU += uDelta;
		    textureV += vDelta;
		    pixels[offset++]
			= ((texels[(textureU >> 6)
				   + bitAnd(4032, textureV)] >>> shift3)
			   + (bitAnd(pixels[offset], 16711423) >> 1));
		    textureU += uDelta;
		    textureV += vDelta;
		    pixels[offset++]
			= ((texels[bitAnd(4032, textureV)
				   + (textureU >> 6)] >>> shift3)
			   + bitAnd(8355711, pixels[offset] >> 1));
		    textureV += vDelta;
		    textureU += uDelta;
		    pixels[offset++]
			= ((texels[bitAnd(4032, textureV)
				   + (textureU >> 6)] >>> shift3)
			   + bitAnd(8355711, pixels[offset] >> 1));
		    textureV += vDelta;
		    int steppedU2 = textureU + uDelta;
		    shift = shade >> 20;
		    textureU = (0xc0000 & shade) + (0xfff & steppedU2);
		    shade += shadeStep;
		    pixels[offset++]
			= ((texels[bitAnd(4032, textureV)
				   + (textureU >> 6)] >>> shift)
			   + bitAnd(pixels[offset] >> 1, 8355711));
		    textureU += uDelta;
		    textureV += vDelta;
		    pixels[offset++]
			= ((texels[(textureU >> 6)
				   + bitAnd(4032, textureV)] >>> shift)
			   + bitAnd(pixels[offset] >> 1, 8355711));
		    textureU += uDelta;
		    textureV += vDelta;
		    pixels[offset++]
			= (bitAnd(8355711, pixels[offset] >> 1)
			   + (texels[bitAnd(textureV, 4032)
				     + (textureU >> 6)] >>> shift));
		    textureV += vDelta;
		    textureU += uDelta;
		    pixels[offset++]
			= (bitAnd(pixels[offset] >> 1, 8355711)
			   + (texels[(textureU >> 6)
				     + bitAnd(textureV, 4032)] >>> shift));
		}
		// With flowFlag set, this tail runs even after a full block, and its body runs once
		// regardless of remaining.
		if (remaining < 16 || flowFlag != 0) {
		    boolean skipPixelTest = flowFlag != 0;
		    for (int pixel = 0; skipPixelTest || pixel < remaining;
			 pixel++) {
			skipPixelTest = false;
			pixels[offset++]
			    = ((texels[(textureU >> 6)
				       + bitAnd(4032, textureV)] >>> shift)
			       + (bitAnd(16711422, pixels[offset])
				  >> 1));
			textureU += uDelta;
			textureV += vDelta;
			// shading is refreshed every four pixels
			if ((3 & pixel) == 3) {
			    textureU = (textureU & 0xfff) + (shade & 0xc0000);
			    shift = shade >> 20;
			    shade += shadeStep;
			}
		    }
		}
		remaining -= 16;
	    }
	} catch (RuntimeException runtimeexception) {
	    // The message records the values at the moment of failure, not those passed in, because
	    // offset, shade, depth and the numerators are updated in place; arrays show only as {...}
	    // or null.
	    throw ErrorWrapper.wrap(runtimeexception,
				    new StringBuffer().append("aa.B(").append(length)
					.append(',').append(shade).append(',')
					.append(uNumeratorStep).append(',').append(depthStep)
					.append(',').append(vNumeratorStep).append(',')
					.append(check).append(',').append(vNumerator)
					.append(',')
					.append(texels != null ? "{...}" : "null")
					.append(',').append(textureV).append(',')
					.append(pixels != null ? "{...}" : "null")
					.append(',').append(offset).append(',')
					.append(shadeStep).append(',').append(uNumerator)
					.append(',').append(depth).append(',')
					.append(textureU).append(')')
					.toString());
	}
    }
    
    static final boolean isAllowedChar(char c, int extraStart) {
	int flowFlag = client.flowFlag;
	try {
	    charCheckCount++;
	    // Control characters are rejected before any table is consulted.
	    if (Character.isISOControl(c))
		return false;
	    // Anything ItemBankPanel.isAlphanumeric accepts when called with 71 is allowed without a
	    // table scan.
	    if (ItemBankPanel.isAlphanumeric(c, (byte) 71))
		return true;
	    // CharTable2.chars is scanned from its first entry, but ExtraCharTable.chars only from
	    // extraStart, so a caller can exclude leading extra entries.
	    char[] cs = CharTable2.chars;
	    boolean skipTest = flowFlag != 0;
	    for (int index = 0; skipTest || index < cs.length; index++) {
		skipTest = false;
		if (c == cs[index])
		    return true;
	    }
	    cs = ExtraCharTable.chars;
	    skipTest = flowFlag != 0;
	    // An extraStart at or past the end skips this table. With flowFlag nonzero the first
	    // comparison runs before the bounds test, so that case, or a negative extraStart, raises
	    // an index exception that the catch wraps.
	    for (int index = extraStart; skipTest || index < cs.length;
		 index++) {
		skipTest = false;
		if (cs[index] == c)
		    return true;
	    }
	    return false;
	} catch (RuntimeException runtimeexception) {
	    throw ErrorWrapper.wrap(runtimeexception,
				    new StringBuffer().append("aa.C(").append(c)
					.append(',').append(extraStart).append(')')
					.toString());
	}
    }
    
    /*
     * Draws a span from a 128x128 texture, leaving pixels untouched where the
     * shaded texel is zero.
     */
    static final void drawTransparentSpan(int textureU, int shade, int shadeStep,
					  int length, int textureV, int vNumerator,
					  int texel, int uNumerator, int uNumeratorStep,
					  int depthStep, int offset, int[] texels,
					  int[] pixels, int vNumeratorStep, int depth,
					  int check) {
	int flowFlag = client.flowFlag;
	try {
	    scanCount++;
	    // The drawScaledSpan call here passes length -107, so it only increments drawCount and
	    // returns.
	    if (check != 8355711)
		drawScaledSpan(null, null, -82, 98, -86, 76, 13, -107, 80, 23,
			       -71, 0, 82, 69, -38);
	    if (length <= 0)
		return;
	    int nextU = 0;
	    int nextV = 0;
	    // Quadrupled for the same reason as in drawTranslucentSpan: shade moves once per four
	    // pixels.
	    shadeStep <<= 2;
	    if (depth != 0) {
		// Shifting by 7 scales U and V by 128. U is clamped to
		// 0..16256, which is column 0..127, and V wraps through the 0x3f80 mask.
		nextU = uNumerator / depth << 7;
		nextV = vNumerator / depth << 7;
	    }
	    // Example: uNumerator 300 over depth 2 gives 150 << 7 = 19200, which clamps to 16256. As
	    // in the other drawers, flowFlag turns an over-range start into 0.
	    if (nextU >= 0) {
		if (nextU > 16256) {
		    nextU = 16256;
		    if (flowFlag != 0)
			nextU = 0;
		}
	    } else
		nextU = 0;
	    int remaining = length;
	    boolean skipTest = flowFlag != 0;
	    // The same 16-pixel pass scheme as drawTranslucentSpan, with flowFlag forcing one pass
	    // before the test.
	    while (skipTest || remaining > 0) {
		skipTest = false;
		textureV = nextV;
		textureU = nextU;
		uNumerator += uNumeratorStep;
		vNumerator += vNumeratorStep;
		depth += depthStep;
		if (depth != 0) {
		    nextV = vNumerator / depth << 7;
		    nextU = uNumerator / depth << 7;
		}
		if (nextU >= 0) {
		    if (nextU > 16256) {
			nextU = 16256;
			if (flowFlag != 0)
			    nextU = 0;
		    }
		} else
		    nextU = 0;
		int uDelta = nextU - textureU >> 4;
		int vDelta = nextV - textureV >> 4;
		// Shade bits 23 and up give the texel shift. Bits 21 and 22 become 0, 16384, 32768 or
		// 49152 after U's >> 7, choosing one of four 128x128 blocks. Example: shade 0xA00000 gives
		// shift 1 and block offset 16384.
		int shift = shade >> 23;
		textureU += 0x600000 & shade;
		shade += shadeStep;
		if (remaining >= 16) {
		    // The texel parameter is only scratch here, overwritten by this first lookup. A shaded
		    // texel of zero leaves the pixel unchanged, and a small one can vanish too, since 1
		    // >>> 1 is 0; offset still advances past skipped pixels.
		    if ((texel = texels[(0x3f80 & textureV)
					+ (textureU >> 7)] >>> shift) != 0)
			pixels[offset] = texel;
		    textureV += vDelta;
		    offset++;
		    textureU += uDelta;
		    if ((texel = texels[(0x3f80 & textureV)
					+ (textureU >> 7)] >>> shift) != 0)
			pixels[offset] = texel;
		    textureU += uDelta;
		    textureV += vDelta;
		    offset++;
		    if ((texel = texels[(textureU >> 7)
					+ (textureV & 0x3f80)] >>> shift) != 0)
			pixels[offset] = texel;
		    textureV += vDelta;
		    offset++;
		    textureU += uDelta;
		    if ((texel = texels[(textureV & 0x3f80)
					 + (textureU >> 7)] >>> shift) != 0)
			pixels[offset] = texel;
		    int steppedU = textureU + uDelta;
		    offset++;
		    textureV += vDelta;
		    // U keeps its low 14 bits, which hold column 0..127 and a 7-bit fraction, and then
		    // takes the current block bits.
		    textureU = (0x600000 & shade) + (steppedU & 0x3fff);
		    int shift2 = shade >> 23;
		    if ((texel = texels[(textureU >> 7)
					+ (0x3f80 & textureV)] >>> shift2) != 0)
			pixels[offset] = texel;
		    shade += shadeStep;
		    offset++;
		    textureV += vDelta;
		    textureU += uDelta;
		    if ((texel = texels[(0x3f80 & textureV)
					 + (textureU >> 7)] >>> shift2) != 0)
			pixels[offset] = texel;
		    textureV += vDelta;
		    offset++;
		    textureU += uDelta;
		    if ((texel = texels[(0x3f80 & textureV)
					 + (textureU >> 7)] >>> shift2) != 0)
			pixels[offset] = texel;
		    textureU += uDelta;
		    textureV += vDelta;
		    offset++;
		    if ((texel = texels[(textureV & 0x3f80)
					 + (textureU >> 7)] >>> shift2) != 0)
			pixels[offset] = texel;
		    offset++;
		    int steppedU2 = textureU + uDelta;
		    textureV += vDelta;
		    textureU = (steppedU2 & 0x3fff) + (0x600000 & shade);
		    int shift3 = shade >> 23;
		    shade += shadeStep;
		    if ((texel = texels[(textureU >> 7)
					 + (0x3f80 & textureV)] >>> shift3) != 0)
			pixels[offset] = texel;
		    textureU += uDelta;
		    offset++;
		    textureV += vDelta;
		    if ((texel = texels[(textureV & 0x3f80)
					+ (textureU >> 7)] >>> shift3) != 0)
			pixels[offset] = texel;
		    textureV += vDelta;
		    textureU += uDelta;
		    offset++;
		    if ((texel = texels[(textureU >> 7)
					+ (0x3f80 & textureV)] >>> shift3) != 0)
			pixels[offset] = texel;
		    offset++;
		    textureV += vDelta;
		    textureU += uDelta;
		    if ((texel = texels[(textureV & 0x3f80)
					+ (textureU >> 7)] >>> shift3) != 0)
			pixels[offset] = texel;
		    int steppedU3 = textureU + uDelta;
		    textureV += vDelta;
		    offset++;
		    textureU = (steppedU3 & 0x3fff) - -(shade & 0x600000);
		    shift = shade >> 23;
		    shade += shadeStep;
		    if ((texel = texels[(textureU >> 7)
					 + (0x3f80 & textureV)] >>> shift) != 0)
			pixels[offset] = texel;
		    textureV += vDelta;
		    offset++;
		    textureU += uDelta;
		    if ((texel = texels[(0x3f80 & textureV)
					 + (textureU >> 7)] >>> shift) != 0)
			pixels[offset] = texel;
		    textureV += vDelta;
		    textureU += uDelta;
		    offset++;
		    if ((texel = texels[(textureU >> 7)
					 + (textureV & 0x3f80)] >>> shift) != 0)
			pixels[offset] = texel;
		    textureV += vDelta;
		    textureU += uDelta;
		    offset++;
		    if ((texel = texels[(0x3f80 & textureV)
					+ (textureU >> 7)] >>> shift) != 0)
			pixels[offset] = texel;
		    offset++;
		}
		// Leftover pixels use the last deltas and the every-fourth-pixel refresh; with flowFlag
		// set this also runs after a full block.
		if (remaining < 16 || flowFlag != 0) {
		    boolean skipPixelTest = flowFlag != 0;
		    for (int pixel = 0; skipPixelTest || pixel < remaining;
			 pixel++) {
			skipPixelTest = false;
			if ((texel = texels[(textureU >> 7)
					    + (textureV & 0x3f80)] >>> shift) != 0)
			    pixels[offset] = texel;
			textureV += vDelta;
			offset++;
			textureU += uDelta;
			// shading is refreshed every four pixels
			if ((pixel & 3) == 3) {
			    shift = shade >> 23;
			    textureU = (0x600000 & shade) + (0x3fff & textureU);
			    shade += shadeStep;
			}
		    }
		}
		remaining -= 16;
	    }
	} catch (RuntimeException runtimeexception) {
	    // The message shows values as they stood at the failure, since offset, shade, texel and
	    // the numerators change while drawing.
	    throw ErrorWrapper
		      .wrap(runtimeexception,
			    new StringBuffer().append("aa.D(").append(textureU)
				.append(',').append(shade).append(',')
				.append(shadeStep).append(',').append(length)
				.append(',').append(textureV).append(',')
				.append(vNumerator).append(',').append(texel)
				.append(',').append(uNumerator).append(',')
				.append(uNumeratorStep).append(',').append(depthStep)
				.append(',').append(offset).append(',')
				.append(texels != null ? "{...}" : "null").append(',')
				.append(pixels != null ? "{...}" : "null")
				.append(',').append(vNumeratorStep).append(',')
				.append(depth).append(',').append(check)
				.append(')').toString());
	}
    }
    
    /*
     * Draws a span from a 128x128 texture, blending each texel with half of
     * the existing pixel.
     */
    static final void drawScaledSpan(int[] texels, int[] pixels, int textureV, int check,
				     int vNumeratorStep, int depthStep, int uNumeratorStep,
				     int length, int uNumerator, int depth,
				     int shadeStep, int textureU, int shade,
				     int vNumerator, int offset) {
	int flowFlag = client.flowFlag;
	try {
	    drawCount++;
	    if (length <= 0)
		return;
	    int nextU = 0;
	    int nextV = 0;
	    // Unlike the other drawers, the start point is computed before the loop. With depth zero,
	    // the caller's textureU and textureV are used unchanged.
	    if (depth != 0) {
		textureU = uNumerator / depth << 7;
		textureV = vNumerator / depth << 7;
	    }
	    int shift = 0;
	    // Any check of -67 or above returns here, after counting the call and dividing the start
	    // point, so nothing is drawn.
	    if (check >= -67)
		return;
	    if (textureU >= 0) {
		if (textureU > 16256) {
		    textureU = 16256;
		    if (flowFlag != 0)
			textureU = 0;
		}
	    } else
		textureU = 0;
	    // The first endpoint is divided out before the loop so the first block has its deltas
	    // ready.
	    depth += depthStep;
	    uNumerator += uNumeratorStep;
	    vNumerator += vNumeratorStep;
	    if (depth != 0) {
		nextV = vNumerator / depth << 7;
		nextU = uNumerator / depth << 7;
	    }
	    if (nextU >= 0) {
		if (nextU > 16256) {
		    nextU = 16256;
		    if (flowFlag != 0)
			nextU = 0;
		}
	    } else
		nextU = 0;
	    int uDelta = nextU - textureU >> 4;
	    int vDelta = nextV - textureV >> 4;
	    // Whole blocks are drawn first and the remainder afterwards. Example: length 37 gives 37
	    // >> 4 = 2 blocks of 16 pixels, then 37 & 15 = 5 tail pixels.
	    int blocks = length >> 4;
	    boolean skipTest = flowFlag != 0;
	    while (skipTest || blocks > 0) {
		skipTest = false;
		// textureU comes from the clamp, so it is at most 16256 and fits in the low 14 bits;
		// adding the block bits leaves its column intact.
		textureU += shade & 0x600000;
		int shift1 = shade >> 23;
		shade += shadeStep;
		pixels[offset++]
		    = ((texels[(textureU >> 7) + bitAnd(textureV, 16256)]
			>>> shift1)
		       + bitAnd(pixels[offset] >> 1, 8355711));
		textureU += uDelta;
		textureV += vDelta;
		pixels[offset++]
		    = ((bitAnd(pixels[offset], 16711422) >> 1)
		       + (texels[(textureU >> 7) + bitAnd(16256, textureV)]
			  >>> shift1));
		textureV += vDelta;
		textureU += uDelta;
		pixels[offset++]
		    = ((texels[bitAnd(16256, textureV) + (textureU >> 7)]
			>>> shift1)
		       + bitAnd(8355711, pixels[offset] >> 1));
		textureU += uDelta;
		textureV += vDelta;
		pixels[offset++]
		    = ((bitAnd(16711422, pixels[offset]) >> 1)
		       + (texels[(textureU >> 7) + bitAnd(16256, textureV)]
			  >>> shift1));
		textureV += vDelta;
		textureU = (0x600000 & shade) + (textureU + uDelta & 0x3fff);
		int shift2 = shade >> 23;
		pixels[offset++]
		    = ((texels[(textureU >> 7) + bitAnd(16256, textureV)]
			>>> shift2)
		       + (bitAnd(pixels[offset], 16711422) >> 1));
		shade += shadeStep;
		textureV += vDelta;
		textureU += uDelta;
		pixels[offset++]
		    = ((bitAnd(pixels[offset], 16711422) >> 1)
		       + (texels[bitAnd(16256, textureV) + (textureU >> 7)]
			  >>> shift2));
		textureV += vDelta;
		textureU += uDelta;
		pixels[offset++]
		    = (bitAnd(8355711, pixels[offset] >> 1)
		       + (texels[bitAnd(textureV, 16256) + (textureU >> 7)]
			  >>> shift2));
		textureU += uDelta;
		textureV += vDelta;
		pixels[offset++]
		    = (bitAnd(pixels[offset] >> 1, 8355711)
		       + (texels[(textureU >> 7) + bitAnd(textureV, 16256)]
			  >>> shift2));
		textureV += vDelta;
		textureU = (shade & 0x600000) + (0x3fff & textureU + uDelta);
		int shift3 = shade >> 23;
		pixels[offset++]
		    = ((bitAnd(16711422, pixels[offset]) >> 1)
		       + (texels[bitAnd(textureV, 16256) + (textureU >> 7)]
			  >>> shift3));
		shade += shadeStep;
		textureV += vDelta;
		textureU += uDelta;
		pixels[offset++]
		    = ((texels[bitAnd(16256, textureV) + (textureU >> 7)]
			>>> shift3)
		       + bitAnd(pixels[offset] >> 1, 8355711));
		textureV += vDelta;
		textureU += uDelta;
		pixels[offset++]
		    = ((texels[(textureU >> 7) + bitAnd(textureV, 16256)]
			>>> shift3)
		       + bitAnd(8355711, pixels[offset] >> 1));
		textureU += uDelta;
		textureV += vDelta;
		pixels[offset++]
		    = ((texels[(textureU >> 7) + bitAnd(textureV, 16256)]
			>>> shift3)
		       + (bitAnd(pixels[offset], 16711422) >> 1));
		int steppedU = textureU + uDelta;
		textureV += vDelta;
		textureU = (shade & 0x600000) + (0x3fff & steppedU);
		shift = shade >> 23;
		pixels[offset++]
		    = ((texels[(textureU >> 7) + bitAnd(textureV, 16256)]
			>>> shift)
		       + bitAnd(pixels[offset] >> 1, 8355711));
		shade += shadeStep;
		textureV += vDelta;
		textureU += uDelta;
		pixels[offset++]
		    = ((bitAnd(16711423, pixels[offset]) >> 1)
		       + (texels[bitAnd(16256, textureV) + (textureU >> 7)]
			  >>> shift));
		textureU += uDelta;
		textureV += vDelta;
		pixels[offset++]
		    = ((bitAnd(pixels[offset], 16711422) >> 1)
		       + (texels[bitAnd(textureV, 16256) + (textureU >> 7)]
			  >>> shift));
		textureU += uDelta;
		textureV += vDelta;
		pixels[offset++]
		    = ((bitAnd(pixels[offset], 16711422) >> 1)
		       + (texels[(textureU >> 7) + bitAnd(16256, textureV)]
			  >>> shift));
		// Endpoints advance only after all 16 writes, so the new deltas serve the next block or,
		// after the last block, the tail.
		uNumerator += uNumeratorStep;
		textureV = nextV;
		depth += depthStep;
		textureU = nextU;
		vNumerator += vNumeratorStep;
		if (depth != 0) {
		    nextV = vNumerator / depth << 7;
		    nextU = uNumerator / depth << 7;
		}
		if (nextU >= 0) {
		    if (nextU > 16256) {
			nextU = 16256;
			if (flowFlag != 0)
			    nextU = 0;
		    }
		} else
		    nextU = 0;
		uDelta = -textureU + nextU >> 4;
		vDelta = nextV - textureV >> 4;
		blocks--;
	    }
	    boolean skipPixelTest = flowFlag != 0;
	    // This tail refreshes shade before pixels 0, 4, 8 and 12, whereas the other drawers' tails
	    // refresh after pixels 3, 7 and 11.
	    for (int pixel = 0; skipPixelTest || pixel < (length & 0xf);
		 pixel++) {
		skipPixelTest = false;
		// shading is refreshed every four pixels
		if ((pixel & 3) == 0) {
		    shift = shade >> 23;
		    textureU = (0x3fff & textureU) - -(0x600000 & shade);
		    shade += shadeStep;
		}
		pixels[offset++]
		    = ((texels[(textureU >> 7) + bitAnd(textureV, 16256)]
			>>> shift)
		       + bitAnd(8355711, pixels[offset] >> 1));
		textureV += vDelta;
		textureU += uDelta;
	    }
	} catch (RuntimeException runtimeexception) {
	    // Arrays appear only as {...} or null, and the scalars are their values at the failure,
	    // after in-place updates.
	    throw ErrorWrapper.wrap(runtimeexception,
				    new StringBuffer().append("aa.E(")
					.append(texels != null ? "{...}" : "null")
					.append(',')
					.append((pixels != null ? "{...}"
						 : "null"))
					.append(',').append(textureV).append(',')
					.append(check).append(',')
					.append(vNumeratorStep).append(',')
					.append(depthStep).append(',')
					.append(uNumeratorStep).append(',')
					.append(length).append(',')
					.append(uNumerator).append(',')
					.append(depth).append(',')
					.append(shadeStep).append(',')
					.append(textureU).append(',')
					.append(shade).append(',')
					.append(vNumerator).append(',')
					.append(offset).append(')')
					.toString());
	}
    }
    
    public TextureRenderer() {
    }
    
    static String offerPrompts[]
	= { "Enter number of items to offer and press enter" };
}
