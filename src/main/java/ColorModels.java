/*
 * Holds the IndexColorModel that ByteBuffers.deliver passes to setPixels, plus three int tables.
 */
import java.awt.image.IndexColorModel;

final class ColorModels {
	static IndexColorModel palette;
	static int[] itemSpecialFlags;
	static int[] itemTypeFlags;
	static int[] overlayTextures;
}
