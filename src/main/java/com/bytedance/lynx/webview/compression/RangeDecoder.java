/*
 * Adaptive binary range decoder that reads compressed bytes from an InputStream. init must run
 * first to load the code value. decodeBit then decodes one bit against a probability it updates in
 * place, and decodeDirectBits decodes bits with fixed even odds. Both shift in another byte
 * whenever the top byte of range becomes zero.
 */
package com.bytedance.lynx.webview.compression;

import java.io.IOException;
import java.io.InputStream;

public class RangeDecoder {
   public InputStream input;
   int range;
   int code;

   public final void close() {
      this.input = null;
   }

   public final void init() throws IOException {
      this.code = 0;
      // -1 is 0xFFFFFFFF, the full 32-bit range.
      this.range = -1;

      for(int i = 0; i < 5; ++i) {
         // Five bytes pass through a 32-bit int, so the first byte is shifted out completely and
         // code keeps bytes two to five.
         this.code = (this.code << 8) | this.input.read();
      }

   }

   public final int decodeDirectBits(int numTotalBits) throws IOException {
      int result = 0;

      while(numTotalBits != 0) {
         this.range >>>= 1;
         // t is 1 when code is below the halved range, giving bit 0 with code unchanged. Otherwise
         // t is 0, the mask t-1 is all ones, and range is subtracted from code for bit 1.
         int t = this.code - this.range >>> 31;
         this.code -= this.range & (t - 1);
         result = (result << 1) | (1 - t);
         // Normalize once the top byte of the range is empty
         if ((this.range & -16777216) == 0) {
            this.code = (this.code << 8) | this.input.read();
            this.range <<= 8;
         }

         --numTotalBits;
      }

      return result;
   }

   public int decodeBit(short[] probs, int index) throws IOException {
      int prob = probs[index];
      // Probabilities are out of 2048 (11 bits). Example: range 0xFFFFFFFF and prob 1024 give
      // bound 0x1FFFFF * 1024 = 0x7FFFFC00, about half the range.
      int bound = (this.range >>> 11) * prob;
      // Unsigned comparison of code and bound
      if ((this.code ^ -2147483648) < (bound ^ -2147483648)) {
         this.range = bound;
         // Moves prob 1/32 of the way toward 2048, so 1024 becomes 1056 after a 0.
         probs[index] = (short)(prob + (2048 - prob >>> 5));
         if ((this.range & -16777216) == 0) {
            this.code = (this.code << 8) | this.input.read();
            this.range <<= 8;
         }

         return 0;
      } else {
         this.range -= bound;
         this.code -= bound;
         // Moves prob 1/32 of the way toward zero, so 1024 becomes 992 after a 1.
         probs[index] = (short)(prob - (prob >>> 5));
         if ((this.range & -16777216) == 0) {
            this.code = (this.code << 8) | this.input.read();
            this.range <<= 8;
         }

         return 1;
      }
   }

   public static void initProbs(short[] probs) {
      for(int i = 0; i < probs.length; ++i) {
         // 1024 out of 2048 gives both bit values an even chance.
         probs[i] = 1024;
      }

   }
}
