/*
 * Streams signed 16-bit little-endian PCM to a Java Sound SourceDataLine. init builds the format
 * and a byte buffer, allocate opens and starts the line, writeBuffer converts the samples array
 * and writes it, and close releases the line. Stereo or mono follows AddressFormatter.ready
 * throughout, so that flag must not change between init and the writes.
 */
import java.awt.Component;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

final class SoundOutput extends LineBase {
   
   private byte buffer[];
   private int bufferSize;
   private SourceDataLine line;
   private AudioFormat format;
   static Class sourceDataLineClass;
   
   final int getBufferedCount() {
      try {
         // available() counts free bytes; shifting by 2 (stereo) or 1 (mono) turns it into free
         // frames. For example, with bufferSize 1024, stereo, and 2048 free bytes, 512 frames are
         // free, so 512 are still queued.
         return bufferSize - (line.available() >> (AddressFormatter.ready ? 2 : 1));
      } catch (RuntimeException exception) {
         throw exception;
      }
   }

   final void init(Component component) {
      try {
         Mixer.Info[] infos = AudioSystem.getMixerInfo();
         if (infos != null) {
            for (int i = 0; infos.length > i; i++) {
               Mixer.Info info = infos[i];
               if (info != null) {
                  String name = info.getName();
                  if (name != null && name.toLowerCase().indexOf("soundmax") < 0) {
                     
                  }
               }
            }
         }
         format = (new AudioFormat(client.sampleRate, 16, AddressFormatter.ready ? 2 : 1, true, false));
         // Holds 256 frames: 1024 bytes in stereo, 512 in mono.
         buffer = (new byte[256 << (AddressFormatter.ready ? 2 : 1)]);
      } catch (RuntimeException exception) {
         throw exception;
      }
   }

   final void allocate(int size) throws LineUnavailableException {
      try {
         try {
            // The requested line buffer is in bytes, so the frame count is shifted by the frame
            // size.
            line = (SourceDataLine) AudioSystem.getLine((new DataLine.Info(sourceDataLineClass != null ? sourceDataLineClass : (sourceDataLineClass = classForName("javax.sound.sampled.SourceDataLine")), format, size << (AddressFormatter.ready ? 2 : 1))));
            line.open();
            line.start();
            bufferSize = size;
         } catch (LineUnavailableException linee) {
            // On failure it retries with a size from smearBits until bitCount gives 1. It then
            // clears line and rethrows.
            if (TextureRenderer2.bitCount(size, (byte) -114) != 1) {
               allocate(ProtocolStream.smearBits(size, -122));
            } else {
               line = null;
               throw linee;
            }
         }

      } catch (RuntimeException exception) {
         throw exception;
      }
   }

   final void writeBuffer() {
      int count = 256;
      if (AddressFormatter.ready) {
         count <<= 1;
      }
      for (int i = 0; i < count; i++) {
         int ampl = samples[i];
         // clamp to the signed 24-bit range
         if ((ampl + 8388608 & ~0xffffff) != 0) {
            // ampl >> 31 is 0 or -1, so 9000000 becomes 0x7fffff and negative overflow becomes
            // -8388608.
            ampl = 0x7fffff ^ ampl >> 31;
         }
         // Keeps bits 8–23, with the low byte first to match the little-endian format.
         buffer[i * 2] = (byte) (ampl >> 8);
         buffer[1 + i * 2] = (byte) (ampl >> 16);
      }
      line.write(buffer, 0, count << 1);
   }

   final void close() {
      try {
         if (null != line) {
            line.close();
            // Nulling the field lets close run again harmlessly.
            line = null;
         }

      } catch (RuntimeException exception) {
         throw exception;
      }
   }

   static Class classForName(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException classnotfoundexception) {
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
      }
   }
}
