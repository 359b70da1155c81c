/*
 * Draws one perspective-correct textured horizontal span into a pixel array, and posts a synthetic
 * action event once an AWT event queue has briefly drained. drawTexturedSpan keeps its whole
 * interpolation state in its parameters, and several branch points read client.controlFlag. Each
 * method increments its own static call counter. On a RuntimeException each method rethrows
 * through ErrorWrapper.wrap with a tag and its argument values, showing arrays only as {...} or
 * null.
 */
import java.awt.event.ActionEvent;

final class RasterUtil {
   static String charset = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!\"\u00a3$%^&*()-_=+[{]};:'@#~,<.>/?\\| ";
   /**
    * Incremented on every drawTexturedSpan call, including calls that return at once for a
    * non-positive length.
    */
   static int spanCount;
   static int[] scratchBuffer;
   /**
    * Incremented on every postActionEvent call, before the null-queue check.
    */
   static int postCount;

   /**
    * Fills length pixels of spritePixels from index y. The projective coordinates lu/ldenom and
    * lv/ldenom are divided out only once per 16 pixels and interpolated linearly in between.
    * colourMask carries a texture-block selector in bits 18-19 and a per-texel right shift in bits
    * 20 and up, and it advances once per four pixels. A texel that comes out zero is not written,
    * so that destination pixel keeps its value.
    */
   static final void drawTexturedSpan(int dudx, int y, byte shift, int width, int lower, int[] spritePixels, int topv, int ddenom,
         int colourMask, int u1, int v1, int[] texture, int lu, int ldenom, int length, int lv) {
      try {
         spanCount++;
         if (length <= 0)
            return;
         int texturePointer = 0;
         int u = 0;
         // Scaled by four because colourMask is stepped once per group of four pixels rather than
         // once per pixel.
         width <<= 2;
         // With a zero denominator the start coordinates stay zero instead of dividing by zero.
         // Results are in 6-bit fixed point (texel times 64).
         if (ldenom != 0) {
            u = lu / ldenom << 6;
            texturePointer = lv / ldenom << 6;
         }
         // divides by zero for shift values from -36 to 84
         int guard = -25 / ((shift - 24) / 61);
         // Clamps the starting coordinate to 0..4032, which is texel 0..63 in 6-bit fixed point. u
         // is not clamped here.
         if (texturePointer >= 0) {
            if (texturePointer > 4032) {
               texturePointer = 4032;
               if (client.controlFlag != 0)
                  texturePointer = 0;
            }
         } else
            texturePointer = 0;
         int remaining = length;
         // Each pass covers 16 pixels: it steps the numerators and denominator once, divides again
         // to get the coordinate 16 pixels on, and interpolates from the previous coordinate.
         for (boolean check = client.controlFlag == 0;; check = true) {
            if (check && remaining <= 0)
               return;
            ldenom += ddenom;
            lv += dudx;
            v1 = texturePointer;
            u1 = u;
            lu += lower;
            if (ldenom != 0) {
               u = lu / ldenom << 6;
               texturePointer = lv / ldenom << 6;
            }
            if (texturePointer < 0)
               texturePointer = 0;
            else if (texturePointer > 4032)
               texturePointer = 4032;
            // Per-pixel steps are the 16-pixel change divided by 16. For example, v rising from 0
            // to 1024 gives dv 64, one texel per pixel.
            int dv = texturePointer - v1 >> 4;
            int du = u - u1 >> 4;
            // Bits 18-19 of colourMask add 0, 4096, 8192 or 12288 after the >> 6 below, selecting
            // one of four 64x64 blocks of the texture array.
            v1 += colourMask & 786432;
            int scale = colourMask >> 20;
            colourMask += width;
            // Unrolled 16-pixel body. After each four pixels, v1 keeps only its 12 coordinate bits
            // (v1 & 4095) and takes the block offset and shift from the freshly stepped
            // colourMask.
            if (remaining >= 16) {
               // Index = column from v1 >> 6 plus row from u1 & 4032 (row times 64). The texel is
               // shifted right by scale, and a zero result is skipped.
               if ((topv = texture[(v1 >> 6) + (u1 & 4032)] >>> scale) != 0)
                  spritePixels[y] = topv;
               v1 += dv;
               y++;
               u1 += du;
               if ((topv = texture[(v1 >> 6) + (u1 & 4032)] >>> scale) != 0)
                  spritePixels[y] = topv;
               y++;
               u1 += du;
               v1 += dv;
               if ((topv = texture[(v1 >> 6) + (u1 & 4032)] >>> scale) != 0)
                  spritePixels[y] = topv;
               y++;
               u1 += du;
               v1 += dv;
               if ((topv = texture[(v1 >> 6) + (u1 & 4032)] >>> scale) != 0)
                  spritePixels[y] = topv;
               v1 += dv;
               u1 += du;
               y++;
               scale = colourMask >> 20;
               v1 = (colourMask & 786432) + (v1 & 4095);
               colourMask += width;
               if ((topv = texture[(v1 >> 6) + (u1 & 4032)] >>> scale) != 0)
                  spritePixels[y] = topv;
               u1 += du;
               v1 += dv;
               y++;
               if ((topv = texture[(v1 >> 6) + (u1 & 4032)] >>> scale) != 0)
                  spritePixels[y] = topv;
               y++;
               v1 += dv;
               u1 += du;
               if ((topv = texture[(v1 >> 6) + (u1 & 4032)] >>> scale) != 0)
                  spritePixels[y] = topv;
               u1 += du;
               v1 += dv;
               y++;
               if ((topv = texture[(v1 >> 6) + (u1 & 4032)] >>> scale) != 0)
                  spritePixels[y] = topv;
               y++;
               v1 += dv;
               u1 += du;
               v1 = (v1 & 4095) + (colourMask & 786432);
               scale = colourMask >> 20;
               if ((topv = texture[(v1 >> 6) + (u1 & 4032)] >>> scale) != 0)
                  spritePixels[y] = topv;
               colourMask += width;
               u1 += du;
               v1 += dv;
               y++;
               if ((topv = texture[(v1 >> 6) + (u1 & 4032)] >>> scale) != 0)
                  spritePixels[y] = topv;
               y++;
               u1 += du;
               v1 += dv;
               if ((topv = texture[(v1 >> 6) + (u1 & 4032)] >>> scale) != 0)
                  spritePixels[y] = topv;
               u1 += du;
               v1 += dv;
               y++;
               if ((topv = texture[(v1 >> 6) + (u1 & 4032)] >>> scale) != 0)
                  spritePixels[y] = topv;
               v1 += dv;
               y++;
               u1 += du;
               v1 = (v1 & 4095) + (colourMask & 786432);
               scale = colourMask >> 20;
               if ((topv = texture[(v1 >> 6) + (u1 & 4032)] >>> scale) != 0)
                  spritePixels[y] = topv;
               colourMask += width;
               v1 += dv;
               u1 += du;
               y++;
               if ((topv = texture[(v1 >> 6) + (u1 & 4032)] >>> scale) != 0)
                  spritePixels[y] = topv;
               u1 += du;
               v1 += dv;
               y++;
               if ((topv = texture[(v1 >> 6) + (u1 & 4032)] >>> scale) != 0)
                  spritePixels[y] = topv;
               y++;
               u1 += du;
               v1 += dv;
               if ((topv = texture[(v1 >> 6) + (u1 & 4032)] >>> scale) != 0)
                  spritePixels[y] = topv;
               y++;
            }
            // Draws the last 1..15 pixels. Afterwards remaining drops to zero or below, so the
            // next pass returns.
            if (remaining < 16 || client.controlFlag != 0)
               for (int i = 0; (i == 0 && client.controlFlag != 0) || i < remaining; i++) {
                  if ((topv = texture[(v1 >> 6) + (u1 & 4032)] >>> scale) != 0)
                     spritePixels[y] = topv;
                  y++;
                  v1 += dv;
                  u1 += du;
                  // (i & 3) ^ -1 equals -4 only when i & 3 is 3, so colourMask is resampled after
                  // every fourth pixel, matching the unrolled body.
                  if (((i & 3) ^ -1) == -4) {
                     v1 = (colourMask & 786432) + (v1 & 4095);
                     scale = colourMask >> 20;
                     colourMask += width;
                  }
               }
            remaining -= 16;
         }
      } catch (RuntimeException exception) {
         throw ErrorWrapper.wrap(exception, new StringBuffer().append("gb.A(").append(dudx).append(',').append(y)
               .append(',').append(shift).append(',').append(width).append(',').append(lower).append(',')
               .append(spritePixels != null ? "{...}" : "null").append(',').append(topv).append(',').append(ddenom)
               .append(',').append(colourMask).append(',').append(u1).append(',').append(v1).append(',')
               .append(texture != null ? "{...}" : "null").append(',').append(lu).append(',').append(ldenom)
               .append(',').append(length).append(',').append(lv).append(')').toString());
      }
   }

   /**
    * Waits briefly for connectionFactory's AWT event queue to empty, then posts an
    * ACTION_PERFORMED (id 1001) ActionEvent from source with the command "dummy".
    */
   static final void postActionEvent(boolean dummy, ConnectionFactory connectionFactory, Object source) {
      try {
         postCount++;
         if (connectionFactory.eventQueue == null)
            return;
         // Sleeps 1 ms per check while peekEvent shows a pending event, giving up after 50 checks.
         // The queue need not be empty afterwards.
         for (int i = 0; (i == 0 && client.controlFlag != 0)
               || (i < 50 && connectionFactory.eventQueue.peekEvent() != null); i++)
            Chain.sleepFor(false, 1L);
         if (!dummy)
            postActionEvent(false, null, null);
         // Nothing is posted for a null source.
         if (source != null)
            connectionFactory.eventQueue.postEvent(new ActionEvent(source, 1001, "dummy"));
      } catch (RuntimeException exception) {
         throw ErrorWrapper.wrap(exception, new StringBuffer().append("gb.B(").append(dummy).append(',')
               .append(connectionFactory != null ? "{...}" : "null").append(',')
               .append(source != null ? "{...}" : "null").append(')').toString());
      }
   }
}
