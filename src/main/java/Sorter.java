/*
 * Static helpers plus a Surface subclass whose drawSprite routes drawing by numeric range.
 * renderGlyph draws one character white on black with AWT, grabs its pixels, crops them to the lit
 * bounding box, and appends a 9-byte header and the cropped grey levels to the shared
 * DrawingCanvas.glyphData at Cursor.offset. createRasterizer builds an audio LineBase by loading
 * SoundOutput by reflection, falls back to SoundChannel and then to a bare LineBase, and registers
 * the line in the shared ResourceCache.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.PixelGrabber;

final class Sorter extends Surface {

	static int callCount;
	static int packCount;
	static int glyphCount;
	static int rasterCount;
	static int arrayCopyCount;
	static int frameCount;
	static int[] sharedInts;
	client gameClient;
	
	static final int packColor(int check, int r, int g, int b)
	{
		try {
			packCount++;
			if (check != 9627)
				return -123;
			// Packs g into bits 0-7, r into 8-15 and b into 16-23; r=1, g=2, b=3 gives 2 + 256 +
			// 196608 = 196866. Nothing is masked, so a component over 255 spills into its
			// neighbour.
			return g + (r << 8) + (b << 16);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "m.RB(" + check + ',' + r + ',' + g + ',' + b + ')');
		}
	}

	static String errorMessages[] = new String[200];
	static int lastStatus = 0;

	static final boolean renderGlyph(FontMetrics fontmetrics, int index, boolean isFilled, Font font, DrawingCanvas draw, char c, boolean shadow, int flagIndex) {
		int debugVar = client.flowFlag;
		try {
			glyphCount++;
			int width = fontmetrics.charWidth(c);
			// The header keeps this unwidened charWidth as the advance even when shadow widens the
			// drawn cell.
			int advWidth = width;
			if (shadow) {
				try {
					// With shadow the glyph is drawn twice, one pixel apart, so these letters get
					// one extra column to hold the second copy; a slash is never doubled.
					if (c == 'f' || c == 't' || c == 'w' || c == 'v' || c == 'k' || c == 'x' || c == 'y' || c == 'A' || c == 'V' || c == 'W') {
						width++;
					}
					if (c == '/')
						shadow = false;
				} catch (Exception exception) {

				}
			}
			int realAscent = fontmetrics.getMaxAscent();
			int trueHeight = fontmetrics.getMaxAscent() + fontmetrics.getMaxDescent();
			int advHeight = fontmetrics.getHeight();
			Image graphic = draw.createImage(width, trueHeight);
			if (graphic == null) {
				return false;
			}
			Graphics g = graphic.getGraphics();
			g.setColor(Color.black);
			g.fillRect(0, 0, width, trueHeight);
			g.setColor(Color.white);
			g.setFont(font);
			g.drawString(String.valueOf(c), 0, realAscent);
			if (shadow) {
				g.drawString(String.valueOf(c), 1, realAscent);
			}
			g.dispose();
			// PixelGrabber fills wh row-major in default RGB, width entries per row; the &
			// 0xffffff tests below ignore alpha.
			int wh[] = new int[width * trueHeight];
			PixelGrabber pixelgrabber = new PixelGrabber(graphic, 0, 0, width, trueHeight, wh, 0, width);
			try {
				pixelgrabber.grabPixels();
			} catch (InterruptedException interruptedexception) {
				graphic.flush();
				return false;
			}
			graphic.flush();
			Object obj = null;
			// The crop names differ from their roles: x1 is the top row, realW the left column, y2
			// one past the bottom row and realH one past the right column. If nothing is lit they
			// keep the full cell.
			int realW = 0;
			int x1 = 0;
			int realH = width;
			int y2 = trueHeight;

			// first row holding a lit pixel
			top:
			for (int y = 0; y < trueHeight; y++) {
				for (int x = 0; x < width; x++) {
					if ((wh[x + y * width] & 0xffffff) != 0) {
						x1 = y;
						if (debugVar == 0)
							break top;
					}
				}
			}

			// With isFilled the call ends after the top scan and writes nothing to glyphData.
			if (isFilled)
				return true;

			// first column holding a lit pixel
			left:
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < trueHeight; y++) {
					if ((wh[x + y * width] & 0xffffff) != 0) {
						realW = x;
						if (debugVar == 0)
							break left;
					}
				}
			}

			// one past the last row holding a lit pixel
			bottom:
			for (int y = trueHeight - 1; y >= 0; y--) {
				for (int x = 0; x < width; x++) {
					if ((wh[x + y * width] & 0xffffff) != 0) {
						y2 = y + 1;
						if (debugVar == 0)
							break bottom;
					}
				}
			}

			// one past the last column holding a lit pixel
			right:
			for (int x = width - 1; x >= 0; x--) {
				for (int y = 0; y < trueHeight; y++) {
					if ((wh[x + y * width] & 0xffffff) != 0) {
						realH = x + 1;
						if (debugVar == 0)
							break right;
					}
				}
			}

			// Bytes 0-2 record Cursor.offset, where this glyph's pixels begin, as offset / 16384,
			// offset / 128 and offset, with the last two passed through bitAnd with 127; for
			// offset 20000 the divisions give 1 and 156.
			DrawingCanvas.glyphData[index * 9] = 
				(byte)(Cursor.offset / 0x4000);
			DrawingCanvas.glyphData[9 * index + 1] = ((byte)(TextureRenderer.bitAnd(127, 
				Cursor.offset / 128)));
			DrawingCanvas.glyphData[index * 9 + 2] = ((byte)TextureRenderer.bitAnd(127,
				Cursor.offset));
			// Bytes 3-8 hold cropped width, cropped height, left offset, crop top to baseline,
			// advance and line height; columns 1-5 and rows 3-11 with ascent 12 store 5, 9, 1, 9.
			DrawingCanvas.glyphData[3 + 9 * index] = ((byte)(-realW + realH));
			DrawingCanvas.glyphData[4 + index * 9] = ((byte)(-x1 + y2));
			DrawingCanvas.glyphData[5 + index * 9] = ((byte)realW);
			DrawingCanvas.glyphData[index * 9 + 6] = ((byte)(realAscent + -x1));
			DrawingCanvas.glyphData[7 + 9 * index] = ((byte) advWidth);
			DrawingCanvas.glyphData[8 + index * 9] = ((byte) advHeight);
			for (int row = x1; row < y2; row++) {
				for (int col = realW; col < realH; col++) {
					// Glyphs are white on black, so the low byte is the grey level; any level
					// strictly between 30 and 230 marks flagIndex as antialiased. Cursor.offset
					// moves on one per stored pixel.
					int colour = wh[col + width * row] & 0xff;
					if (colour > 30 && colour < 230)
						FontInfo.antialiased[flagIndex] = true;
					DrawingCanvas.glyphData[Cursor.offset++] = ((byte)colour);
				}
			}
			
			return true;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "m.QB(" + (fontmetrics != null ? "{...}" : "null") + ',' + index + ',' + isFilled + ',' + (font != null ? "{...}" : "null") + ',' + (draw != null ? "{...}" : "null") + ',' + c + ',' + shadow + ',' + flagIndex + ')');
		}
	}

	Sorter(int width, int height, int colourBits, Component component) {
		super(width, height, colourBits, component);
	}
	
	static int bitwiseOr(int left, int right)
	{
	    try
	    {
	    	return left | right;
	    } catch(RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "m.OB(" + left + ',' + right + ')');
	    }
	}
	
	static final LineBase createRasterizer(int size, int slot, Component component, ConnectionFactory connectionfactory, int check) {
		try {
			rasterCount++;
			// A zero sampleRate or a slot other than 0 or 1 throws before any line is built; these
			// are the only exceptions that leave this method, wrapped.
			if (client.sampleRate == 0)
				throw new IllegalStateException();
			if (slot < 0 || slot >= 2)
				throw new IllegalArgumentException();
			if (size < 256)
				size = 256;
			LineBase line = null;
			try {

				line = (LineBase) Class.forName("SoundOutput").newInstance();
				line.samples = new int[256 * (AddressFormatter.ready
						? 2 : 1)];
				line.requestedSize = size;
				line.init(component);
				if (check != -14144)
					renderGlyph(null, -104, false, null, null, '\uffbd',
							false, -29);
				// Rounds size down to a multiple of 1024 and adds 1024, capped at 16384: 256 gives
				// 1024, 1024 gives 2048, 3000 gives 3072.
				line.capacity = ((size & ~1023) + 1024);
				if (line.capacity > 16384)
					line.capacity = 16384;
				line.allocate(line.capacity);
				// Only the first call with a positive audioPriority
				// creates and schedules the shared ResourceCache.
				if (DrawingCanvas.audioPriority > 0
						&& ResourceCache.instance == null) {
					ResourceCache.instance = new ResourceCache();
					ResourceCache.instance.factory = connectionfactory;
					connectionfactory.open(
							DrawingCanvas.audioPriority, false, ResourceCache.instance);
				}
				if (ResourceCache.instance != null) {
					// A taken slot throws here, but the catch takes any Throwable, so that case,
					// like a missing class or failing init, falls into the SoundChannel path; if
					// that path meets the same taken slot, an unregistered bare LineBase is
					// returned.
					if (ResourceCache.instance.lines[slot] != null)
						throw new IllegalArgumentException();
					ResourceCache.instance.lines[slot] = line;
				}
				return line;
			} catch (Throwable _ex) {
				try {
					line = new SoundChannel(connectionfactory, slot);
					line.requestedSize = size;
					line.samples = new int[256
							* (AddressFormatter.ready
									? 2 : 1)];
					line.init(component);
					// The fallback line gets the 16384 maximum, not a capacity derived from size.
					line.capacity = 16384;
					line.allocate(line.capacity);
					if (DrawingCanvas.audioPriority > 0
							&& ResourceCache.instance == null) {
						ResourceCache.instance = new ResourceCache();
						ResourceCache.instance.factory = connectionfactory;
						connectionfactory.open(
								DrawingCanvas.audioPriority, false,
								ResourceCache.instance);
					}
					if (ResourceCache.instance != null) {
						if (ResourceCache.instance.lines[slot] != null)
							throw new IllegalArgumentException();
						ResourceCache.instance.lines[slot] = line;
					}
					return line;
				} catch (Throwable _ex2) {
					return (line = new LineBase());
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(
					runtimeexception,
					("m.PB(" + size + ',' + slot + ',' + (component != null ? "{...}" : "null") + ',' + (connectionfactory != null ? "{...}" : "null") + ',' + check + ')'));
		}
	}

	static final void copyArray(int count[], int index, Object obj[])
	{
		try
		{
		    // The second argument is index + count.length, so 10 for index 0 and ten counts; a
		    // null count throws while building that sum, and the catch wraps it.
		    Chain.sortParallel(obj, index + count.length, count,
		    		12607, 0);
		    arrayCopyCount++;
		    return;
		}
		catch(RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "m.NB("
					+ ((count) != null ? "{...}" : "null") + ',' + index + ','
					+ (obj != null ? "{...}" : "null") + ')');
		}
	}
    
    static boolean enabled = true;
    
	/**
	 * The value of dontDrawFlag picks the drawer, and each drawer gets the value minus its range
	 * base. 50000 and up goes to From50000, 40000-49999 to From40000, 20000-39999 to From20000,
	 * 5000-19999 to From5000, and lower values to the clipped sprite. For example, 42000 passes
	 * 2000 to From40000. The box drawn into is x2, y1 (its top left), width and y2 (its height).
	 */
	final void drawSprite(byte directions, int x1, int y1, int width, int x2,
			int y2, int dontDrawFlag, int depthFlag) {
		int debugVal = client.flowFlag;
		try {
			callCount++;
			// With debugVal 0, each drawer is followed by break draw, so only one runs per call;
			// x1 reaches only From5000 and From20000.
			draw: {
				if (dontDrawFlag < 50000) {
					if (dontDrawFlag >= 40000) {
						gameClient.drawObjectFrom40000( x2, y2, -60, (dontDrawFlag - 40000), width,
								depthFlag, y1);
						if(debugVal==0)break draw;
					}
					if (dontDrawFlag < 20000) {
						if (dontDrawFlag >= 5000) {
							gameClient
									.drawObjectFrom5000(x1, depthFlag, x2, y1, width, (-5000 + dontDrawFlag), 11834, y2);
							if(debugVal==0)break draw;
						}
						// The clipped sprite receives dontDrawFlag unchanged, with no base
						// subtracted.
						super.drawSprite(width, y1, x2,(byte) -73, dontDrawFlag, y2);
						if(debugVal==0)break draw;
					}
					gameClient.drawObjectFrom20000( y2, width, (-20000 + dontDrawFlag), y1,
							x2, -2, depthFlag, x1);
	                if(debugVal != 0) {
						gameClient.drawObjectFrom50000(depthFlag,  y2,  x2,
							 (dontDrawFlag - 50000), y1, 2,  width);
					}
				} else
					gameClient.drawObjectFrom50000(depthFlag,  y2,  x2,
							 (dontDrawFlag - 50000), y1, 2,  width);
			}
			// directions -12 leaves lastStatus alone; any other value sets it to -13.
			if(directions == -12)
			return;
			else
			   lastStatus = -13;
			return;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "m.U(" + directions + ',' + x1 + ','
					+ y1 + ',' + width + ',' + x2 + ',' + y2 + ','
					+ dontDrawFlag + ',' + depthFlag + ')');
		}
	}


}
