/**
 * Draws a textured, shaded horizontal span into a pixel array, with helpers for counting bits and
 * formatting numbers. drawTexturedSpan finds exact texture coordinates by dividing the u and v
 * numerators by depth at the span start and every 16 pixels. Between those points it steps
 * linearly and reads texels from a table 128 wide. Shade bits choose both a texel block and a
 * right shift.
 */
final class TextureRenderer2
{

	static final void drawTexturedSpan(int shade, int vNumerator, int depthStep, int uNumeratorStep, int texels[], int length, int pixels[], int shadeStep, int uNumerator, int u, int offset, int vNumeratorStep, int dummy, int v, int depth)
	{
		int flag = client.controlFlag;
		try
		{
			if(dummy != -22625)
			{
				bitCount(-126, (byte)29);
			}
			renderCount++;
			if(length <= 0)
			{
				return;
			}
			int nextU = 0;
			int nextV = 0;
			if(depth != 0)
			{
				// Coordinates carry 7 fraction bits: the texel column is u>>7 and the row offset
				// is v&0x3f80, which is the row times 128.
				u = uNumerator / depth << 7;
				v = vNumerator / depth << 7;
			}
			int shadeShift = 0;
			vNumerator += vNumeratorStep;
			// u is clamped to columns 0..127, while v is only masked on lookup, so rows wrap.
			if(u < 0)
			{
				u = 0;
			} else
			if(u > 0x3f80)
			{
				u = 0x3f80;
				if(flag != 0)
				{
					u = 0;
				}
			}
			depth += depthStep;
			uNumerator += uNumeratorStep;
			if(depth != 0)
			{
				nextV = vNumerator / depth << 7;
				nextU = uNumerator / depth << 7;
			}
			if(nextU < 0)
			{
				nextU = 0;
			} else
			if(nextU > 0x3f80)
			{
				nextU = 0x3f80;
				if(flag != 0)
				{
					nextU = 0;
				}
			}
			// Spread the 16-pixel change into a per-pixel step: going from u=0 to nextU=0x800
			// gives uStep 0x80, one texel per pixel.
			int uStep = nextU - u >> 4;
			int vStep = nextV - v >> 4;
			int blocks = length >> 4;
			// A set control flag runs the loop body once before the first check.
			boolean forced = flag != 0;
			// Blocks of 16 pixels, the shade is taken again every 4 pixels.
			while(forced || blocks > 0)
			{
				forced = false;
				// Every 4 pixels, shade bits 23 and up give the shift applied to each texel. Bits
				// 21-22 are placed above u's low 14 bits, so u>>7 adds 0x4000 per step of that
				// value and picks one of four 16384-entry blocks of texels.
				int shift = shade >> 23;
				// Adding matches the later replacement, because u was clamped to at most 0x3f80.
				u += shade & 0x600000;
				shade += shadeStep;
				pixels[offset++] = texels[TextureRenderer.bitAnd(v, 0x3f80) + (u >> 7)] >>> shift;
				u += uStep;
				v += vStep;
				pixels[offset++] = texels[TextureRenderer.bitAnd(v, 0x3f80) + (u >> 7)] >>> shift;
				u += uStep;
				v += vStep;
				pixels[offset++] = texels[(u >> 7) + TextureRenderer.bitAnd(v, 0x3f80)] >>> shift;
				v += vStep;
				u += uStep;
				pixels[offset++] = texels[(u >> 7) + TextureRenderer.bitAnd(v, 0x3f80)] >>> shift;
				u += uStep;
				v += vStep;
				shift = shade >> 23;
				u = (shade & 0x600000) + (u & 0x3fff);
				pixels[offset++] = texels[TextureRenderer.bitAnd(v, 0x3f80) + (u >> 7)] >>> shift;
				shade += shadeStep;
				v += vStep;
				u += uStep;
				pixels[offset++] = texels[(u >> 7) + TextureRenderer.bitAnd(0x3f80, v)] >>> shift;
				u += uStep;
				v += vStep;
				pixels[offset++] = texels[(u >> 7) + TextureRenderer.bitAnd(0x3f80, v)] >>> shift;
				v += vStep;
				u += uStep;
				pixels[offset++] = texels[(u >> 7) + TextureRenderer.bitAnd(v, 0x3f80)] >>> shift;
				u += uStep;
				v += vStep;
				u = (shade & 0x600000) + (u & 0x3fff);
				shift = shade >> 23;
				pixels[offset++] = texels[(u >> 7) + TextureRenderer.bitAnd(v, 0x3f80)] >>> shift;
				shade += shadeStep;
				v += vStep;
				u += uStep;
				pixels[offset++] = texels[TextureRenderer.bitAnd(0x3f80, v) + (u >> 7)] >>> shift;
				u += uStep;
				v += vStep;
				pixels[offset++] = texels[TextureRenderer.bitAnd(v, 0x3f80) + (u >> 7)] >>> shift;
				v += vStep;
				u += uStep;
				pixels[offset++] = texels[TextureRenderer.bitAnd(0x3f80, v) + (u >> 7)] >>> shift;
				u += uStep;
				v += vStep;
				u = (u & 0x3fff) + (shade & 0x600000);
				shadeShift = shade >> 23;
				shade += shadeStep;
				pixels[offset++] = texels[(u >> 7) + TextureRenderer.bitAnd(0x3f80, v)] >>> shadeShift;
				v += vStep;
				u += uStep;
				pixels[offset++] = texels[(u >> 7) + TextureRenderer.bitAnd(0x3f80, v)] >>> shadeShift;
				v += vStep;
				u += uStep;
				pixels[offset++] = texels[(u >> 7) + TextureRenderer.bitAnd(0x3f80, v)] >>> shadeShift;
				v += vStep;
				u += uStep;
				pixels[offset++] = texels[TextureRenderer.bitAnd(v, 0x3f80) + (u >> 7)] >>> shadeShift;
				// The next block starts at the exact coordinates computed for it, which drops any
				// error left by the truncated steps.
				v = nextV;
				uNumerator += uNumeratorStep;
				u = nextU;
				depth += depthStep;
				vNumerator += vNumeratorStep;
				// When depth is 0 the division is skipped and the previous next values are kept,
				// so both steps become 0 for that block.
				if(depth != 0)
				{
					nextU = uNumerator / depth << 7;
					nextV = vNumerator / depth << 7;
				}
				if(nextU < 0)
				{
					nextU = 0;
				} else
				if(nextU > 0x3f80)
				{
					nextU = 0x3f80;
				}
				vStep = nextV - v >> 4;
				uStep = nextU - u >> 4;
				blocks--;
			}
			forced = flag != 0;
			// Pixels left after the blocks: length 37 draws 2 blocks and then 5 pixels, refreshing
			// the shade at k=0 and k=4.
			for(int k = 0; forced || k < (length & 0xf); k++)
			{
				forced = false;
				if((k & 3) == 0)
				{
					shadeShift = shade >> 23;
					u = (u & 0x3fff) + (shade & 0x600000);
					shade += shadeStep;
				}
				pixels[offset++] = texels[(u >> 7) + TextureRenderer.bitAnd(0x3f80, v)] >>> shadeShift;
				v += vStep;
				u += uStep;
			}
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "cb.A(" + shade + ',' + vNumerator + ',' + depthStep + ',' + uNumeratorStep + ',' + (texels != null ? "{...}" : "null") + ',' + length + ',' + (pixels != null ? "{...}" : "null") + ',' + shadeStep + ',' + uNumerator + ',' + u + ',' + offset + ',' + vNumeratorStep + ',' + dummy + ',' + v + ',' + depth + ')');
		}
	}

	static final int bitCount(int i, byte dummy)
	{
		try
		{
			hashCount++;
			// Parallel bit count: sums bits in pairs, then nibbles, then bytes, and the last two
			// shifts add the byte counts into the low byte; 0xFF gives 8 and -1 gives 32.
			i = (i & 0x55555555) + (i >>> 1 & 0x55555555);
			i = (i & 0x33333333) + (i >>> 2 & 0x33333333);
			i = (i & 0xf0f0f0f) + (i >>> 4 & 0xf0f0f0f);
			if(dummy != -114)
				messageCache = null;
			i += i >>> 8;
			i += i >>> 16;
			return i & 0xff;
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "cb.B(" + i + ',' + dummy + ')');
		}
	}

	static final String formatNumber(boolean verify, int i)
	{
		int flag = client.controlFlag;
		try
		{
			formatCount++;
			String s = String.valueOf(i);
			if(!verify)
				formatNumber(false, -50);
			// Commas go in every three digits from the right, so 1234567 becomes 1,234,567.
			int j = s.length() - 3;
			// A set control flag runs the loop body once before the first check.
			boolean forced = flag != 0;
			for(; forced || j > 0; j -= 3)
			{
				forced = false;
				s = s.substring(0, j) + "," + s.substring(j);
			}

			// Strings of at most 4 chars (numbers below 1,000) come back plain. Strings up to 8
			// chars lose their last 4 chars and gain K, so 12,345 gives "@cya@12K @whi@(12,345)".
			if(s.length() <= 8)
			{
				if(s.length() <= 4)
					return s;
				s = "@cya@" + s.substring(0, s.length() - 4) + "K @whi@(" + s + ")";
				if(flag == 0)
					return s;
			}
			// Longer strings lose their last 8 chars: 1,234,567 gives "@gre@1 million
			// @whi@(1,234,567)".
			s = "@gre@" + s.substring(0, s.length() - 8) + " million @whi@(" + s + ")";
			return s;
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "cb.C(" + verify + ',' + i + ')');
		}
	}

	static String messageCache[] = new String[100];
	static String removePrompt[] = {
		"Enter number of items to remove and press enter"
	};
	static int pixelBuffer[];
	static int formatCount = 0;
	static int hashCount = 0;
	static int renderCount = 0;
	static String labels[];
	static int[] sceneryElevations;
}
