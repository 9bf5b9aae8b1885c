/*
 * Decodes multi-bit symbols through the range decoder by walking a binary tree of adaptive bit
 * probabilities, one per node. The constructor sizes the table, and reset must run before decoding
 * to set every probability to one half. decode and the reverse variants then read numBits bits per
 * symbol.
 */
package com.bytedance.lynx.webview.compression;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.io.IOException;

public class BitTreeDecoder {
   short[] probs;
   int numBits;

   public BitTreeDecoder(int numBits) {
      MethodCollector.i(45318);
      this.numBits = numBits;
      // Index 0 is unused because nodes are numbered from 1; the deepest index reached is (1 <<
      // numBits) - 1.
      this.probs = new short[1 << numBits];
      MethodCollector.o(45318);
   }

   public void reset() {
      MethodCollector.i(45451);
      RangeDecoder.initProbs(this.probs);
      MethodCollector.o(45451);
   }

   public int decode(RangeDecoder rangeDecoder) throws IOException {
      MethodCollector.i(45545);
      int m = 1;

      for(int i = this.numBits; i != 0; --i) {
         // Each bit selects the next node, turning m into 2m or 2m+1.
         m = m << 1 | rangeDecoder.decodeBit(this.probs, m);
      }

      // Drops the leading 1 that m started with. Example with numBits 3 and bits 1,0,1: m goes 1,
      // 3, 6, 13, and 13 - 8 = 5.
      int ret = m - (1 << this.numBits);
      MethodCollector.o(45545);
      return ret;
   }

   public int reverseDecode(RangeDecoder rangeDecoder) throws IOException {
      MethodCollector.i(45663);
      int m = 1;
      int symbol = 0;

      // Bits are decoded least significant first
      for(int i = 0; i < this.numBits; ++i) {
         int bit = rangeDecoder.decodeBit(this.probs, m);
         m = (m << 1) + bit;
         // Example with numBits 3 and bits 1,0,1 read in that order: symbol = 1 + 0 + 4 = 5.
         symbol |= bit << i;
      }

      MethodCollector.o(45663);
      return symbol;
   }

   /**
    * Same as reverseDecode, but works on a shared table from offset, so several trees can live in
    * one array; the indexes used run from offset+1 to offset+(1<<numBits)-1.
    */
   public static int reverseDecodeArray(short[] probs, int offset, RangeDecoder rangeDecoder, int numBits) throws IOException {
      MethodCollector.i(45813);
      int m = 1;
      int symbol = 0;

      for(int i = 0; i < numBits; ++i) {
         int bit = rangeDecoder.decodeBit(probs, offset + m);
         m = (m << 1) + bit;
         symbol |= bit << i;
      }

      MethodCollector.o(45813);
      return symbol;
   }
}
