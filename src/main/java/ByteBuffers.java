import java.awt.image.ImageConsumer;

/**
 * The disk cache's sector buffer, and the delivery of an indexed image's pixels to the consumer
 * that ImageFeed holds.
 */
final class ByteBuffers {
	/**
	 * One shared buffer, 520 bytes long, reused by every caller.
	 */
	static byte[] sectorBuffer = new byte[520];

	/**
	 * Hands the whole image to the consumer as one finished static frame.
	 */
	static final synchronized void deliver(byte[] pixels, int check) {
		ImageConsumer consumer = TerrainBuilder.imageConsumer;
		// With no consumer registered, the pixels are dropped.
		if (consumer == null)
			return;
		// The scan length equals the width, so rows in pixels are packed with no padding.
		consumer.setPixels(0, 0, ExtraCharTable.width, AddressFormatter.lastIndex, ColorModels.palette, pixels, 0, ExtraCharTable.width);
		consumer.imageComplete(ImageConsumer.STATICIMAGEDONE);
	}
}
