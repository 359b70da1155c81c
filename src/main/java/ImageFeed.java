/*
 * Acts as an AWT image producer for one consumer held in the static TerrainBuilder.imageConsumer,
 * so every instance shares it. addConsumer, also reached through startProduction, makes the
 * consumer current and sends it size, color model and hints; none of these methods sends pixels.
 * Two static helpers look up a hashed name in a packed byte table and replace substrings.
 */
import java.awt.Image;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;

final class ImageFeed implements ImageProducer, ImageObserver {

    static FlagTable imageModel = null;
    static int[] pixels;
    static int addCalls;
    static int threshold = 224;
    static int startCalls;
    static int resendCalls;
    static int[] buffer;
    static int spareCount;
    static int updateCalls;
    static int replaceCalls;
    static int isConsumerCalls;
    static int lookupCalls;
    static int removeCalls;

    /**
     * Clears the shared consumer only if it is the one passed in; any other consumer is left
     * registered.
     */
    public final synchronized void removeConsumer(ImageConsumer imageconsumer) {
        try {
            if (imageconsumer == TerrainBuilder.imageConsumer)
                TerrainBuilder.imageConsumer = null;
            removeCalls++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "b.removeConsumer(" + (imageconsumer != null ? "{...}" : "null") + ')');
        }
    }

    public final synchronized boolean isConsumer(ImageConsumer imageconsumer) {
        try {
            isConsumerCalls++;
            if (TerrainBuilder.imageConsumer != imageconsumer)
                return false;
            return true;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "b.isConsumer(" + (imageconsumer != null ? "{...}" : "null") + ')');
        }
    }

    public final synchronized void addConsumer(ImageConsumer imageconsumer) {
        try {
            addCalls++;
            TerrainBuilder.imageConsumer = imageconsumer;
            // The size is ExtraCharTable.width by AddressFormatter.lastIndex, both read at
            // registration time.
            imageconsumer.setDimensions(ExtraCharTable.width, AddressFormatter.lastIndex);
            imageconsumer.setProperties(null);
            imageconsumer.setColorModel(ColorModels.palette);
            // 14 is TOPDOWNLEFTRIGHT | COMPLETESCANLINES | SINGLEPASS, that is 2 + 4 + 8.
            imageconsumer.setHints(14);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "b.addConsumer(" + (imageconsumer != null ? "{...}" : "null") + ')');
        }
    }

    public final void startProduction(ImageConsumer imageconsumer) {
        try {
            addConsumer(imageconsumer);
            startCalls++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "b.startProduction(" + (imageconsumer != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Hashes the upper-cased name as hash * 61 + (char - 32), wrapping on int overflow, so "AB"
     * gives 33 * 61 + 34 = 2047. The entry count is an unsigned short at offset, but the 10-byte
     * entries are read from data[2] onward whatever offset is. Returns the 3-byte value of the
     * first entry whose key matches, or 0 if none does.
     */
    static final int findEntry(int offset, String s, byte data[]) {
        int romMode = client.romMode;
        try {
            lookupCalls++;
            int numEntries = ErrorReporter.readUnsignedShort(offset, data, (byte) 13);
            s = s.toUpperCase();
            int hash = 0;

            // with romMode set, each loop runs its body once before the first check
            boolean flag = romMode != 0;

            for (int charPos = 0; flag || charPos < s.length();) {
                hash = hash * 61 + (s.charAt(charPos) - 32);
                charPos++;
                flag = false;
            }

            flag = romMode != 0;
            for (int index = 0; flag || index < numEntries;) {
                // The key is big-endian bytes 2-5 of the entry and the result big-endian bytes
                // 6-8; byte 9 is not read.
                int keyHash = ((data[5 + 10 * index] & 0xff)) + 256 * ((data[4 + index * 10] & 0xff)) + ((65536 * (0xff & data[3 + 10 * index])) + ((data[2 + 10 * index] & 0xff) * 16777216));
                int result = ((0xff & data[10 * index + 6]) * 65536) + (256 * (data[index * 10 + 7] & 0xff)) + (data[8 + index * 10] & 0xff);
                if (hash == keyHash) {
                    return result;
                }
                index++;
                flag = false;
            }

            return 0;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "b.A(" + offset + ',' + (s != null ? "{...}" : "null") + ',' + (data != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Only counts the call; nothing is sent to the consumer.
     */
    public final void requestTopDownLeftRightResend(ImageConsumer imageconsumer) {
        try {
            resendCalls++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "b.requestTopDownLeftRightResend(" + (imageconsumer != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Only param values below -124 do anything; others return null. Each search restarts after the
     * inserted replacement, so a replacement containing searchStr is not replaced again: "a" to
     * "aa" in "banana" gives "baanaanaa".
     */
    static final String replaceAll(String searchStr, byte param, String replStr, String text) {
        int romMode = client.romMode;
        try {
            if (param >= -124) {
                return null;
            }

            replaceCalls++;

            // locate search string
            int idx = text.indexOf(searchStr);

            boolean done = false;
            // with romMode set, the first pass replaces without checking for a match
            boolean skipCheck = romMode != 0;

            while (!done) {
                // loop to replace that first occurrence and every subsequent
                if (!skipCheck && idx == -1) {
                    done = true;
                } else {
                    text = text.substring(0, idx) + replStr + text.substring(idx + searchStr.length());

                    // Starting past the replacement is what keeps the loop from matching text it
                    // has just inserted.
                    idx = text.indexOf(searchStr, idx + replStr.length());
                }
                skipCheck = false;
            }

            return text;
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }

    /**
     * Returning true tells the image machinery that further updates for the image are still
     * wanted, as ImageObserver defines.
     */
    public final boolean imageUpdate(Image image, int infoflags, int x, int y, int width, int height) {
        try {
            updateCalls++;
            return true;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "b.imageUpdate(" + (image != null ? "{...}" : "null") + ',' + infoflags + ',' + x + ',' + y + ',' + width + ',' + height + ')');
        }
    }

}
