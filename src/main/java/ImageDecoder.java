/*
 * Two static helpers: flushTasks clears playing across an AudioSource and its children, and
 * createIndexedImage decodes an 8-bit paletted image from a byte array into an AWT Image. The
 * decoder leaves the width, height and palette it read in statics on ExtraCharTable,
 * AddressFormatter and ColorModels, and builds the image from the shared ErrorWrapper.lock.
 */
import java.awt.Component;
import java.awt.Image;
import java.awt.image.IndexColorModel;

final class ImageDecoder
{
	static int imageCount = 0;
	static int loadCount = 0;
	static int initCount = 0;
	static int unusedCounter = 0;

	/**
	 * Always clears playing. Only check -9463 goes on to zero the parent's index and recurse
	 * into children.
	 */
	final static void flushTasks(int check, AudioSource source)
	{
		try
		{
			source.playing = false;
			if(check != -9463)
				return;
			loadCount++;
			if(source.parent != null)
			{
				source.parent.index = 0;
			}
			for(AudioSource child = source.getNext(); child != null; child = source.getPrevious())
			{
				// Recursing with -9463 means each child reached is flushed in full as well.
				flushTasks(-9463, child);
			}

			return;
		}
		catch(RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "na.B(" + check + ',' + (source != null ? "{...}" : "null") + ')');
		}
	}

	private static char charTable[] = new char[256];
	static
	{
		// Each later assignment stores the character the loop already put there, so the table
		// stays the identity map of 0 to 255.
		for(int i = 0; i < 256; i++)
			charTable[i] = (char) i;

		charTable[47] = '/';
		charTable[46] = '.';
		charTable[44] = ',';
		charTable[43] = '+';
		charTable[33] = '!';
		charTable[92] = '\\';
		charTable[124] = '|';
		charTable[45] = '-';
		charTable[34] = '"';
		charTable[42] = '*';
		charTable[59] = ';';
		charTable[61] = '=';
	}

	static final Image createIndexedImage(byte data[], Component component, byte check)
	{
		try
		{
			byte dividend = -94;
			// For check from -103 to -37 the divisor is 0 and the % throws ArithmeticException,
			// which the catch wraps; the remainder itself is not used.
			int divisor = (check + 70)/34;
			int remainder = dividend % divisor;
			imageCount++;
			// Width and height are little-endian 16-bit values at bytes 12-13 and 14-15; bytes
			// 0x40, 0x01 give 64 + 256 = 320.
			ExtraCharTable.width = (data[12] & 0xff) + (data[13] & 0xff) * 256;
			AddressFormatter.lastIndex = (data[15] & 0xff) * 256 + (data[14] & 0xff);
			byte byteArr[] = new byte[256];
			byte byteArr2[] = new byte[256];
			byte byteArr3[] = new byte[256];
			for(int index = 0; index < 256; index++)
			{
				// The palette is 256 three-byte entries from byte 18, stored blue, green, red, so
				// pixel data starts at 18 + 768 = 786.
				byteArr[index] = data[20 + index * 3];
				byteArr2[index] = data[19 + index * 3];
				byteArr3[index] = data[18 + index * 3];
			}

			ColorModels.palette = new IndexColorModel(8, 256, byteArr, byteArr2, byteArr3);
			byte pixelArray[] = new byte[ExtraCharTable.width * AddressFormatter.lastIndex];
			int pos = 0;
			// rows are stored bottom-up
			for(int row = AddressFormatter.lastIndex - 1; row >= 0; row--)
			{
				for(int col = 0; col < ExtraCharTable.width; col++)
				{
					pixelArray[pos++] = data[786 + (col + row * ExtraCharTable.width)];
				}
			}

			Image img = component.createImage(ErrorWrapper.lock);
			ByteBuffers.deliver(pixelArray, 31968);
			component.prepareImage(img, ErrorWrapper.lock);
			ByteBuffers.deliver(pixelArray, 31968);
			component.prepareImage(img, ErrorWrapper.lock);
			ByteBuffers.deliver(pixelArray, 31968);
			component.prepareImage(img, ErrorWrapper.lock);
			return img;
		}
		catch(RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "na.A(" + (data != null ? "{...}" : "null") + ',' + (component != null ? "{...}" : "null") + ',' + check + ')');
		}
	}
}
