/*
 * Builds text in a growable char array. The append methods add text at count and grow the array
 * when needed. The substring, trimmedSubstring and toString methods read back ranges of the valid
 * prefix. The reset method only sets count to zero, so the allocated array is kept for reuse. Both
 * fields are public, so callers may read them directly.
 */
package com.bytedance.frameworks.baselib.network.http.util;

import com.bytedance.frameworks.apm.trace.MethodCollector;

public final class CharArrayBuilder {

    public char[] buffer;
    public int count;

    public CharArrayBuilder(int capacity) {
        super();
        MethodCollector.i(42413);
        if (capacity < 0) {
            IllegalArgumentException e = new IllegalArgumentException("Buffer capacity may not be negative");
            MethodCollector.o(42413);
            throw e;
        }
        this.buffer = new char[capacity];
        MethodCollector.o(42413);
    }

    private void grow(int newcapacity) {
        MethodCollector.i(42496);
        // Grows to double the current length or to newcapacity, whichever is larger, and copies
        // only the count valid chars.
        char[] newbuffer = new char[Math.max(this.buffer.length << 1, newcapacity)];
        System.arraycopy(this.buffer, 0, newbuffer, 0, this.count);
        this.buffer = newbuffer;
        MethodCollector.o(42496);
    }

    public void append(final String str) {
        MethodCollector.i(42514);
        // A null string is appended as the four characters null, the same text String.valueOf
        // gives.
        String s = (str == null) ? "null" : str;
        final int strLen = s.length();
        final int newcount = this.count + strLen;
        if (newcount > this.buffer.length) {
            grow(newcount);
        }
        s.getChars(0, strLen, this.buffer, this.count);
        this.count = newcount;
        MethodCollector.o(42514);
    }

    public void append(final char ch) {
        MethodCollector.i(42615);
        final int newcount = this.count + 1;
        if (newcount > this.buffer.length) {
            grow(newcount);
        }
        this.buffer[this.count] = ch;
        this.count = newcount;
        MethodCollector.o(42615);
    }

    public void append(final Object obj) {
        MethodCollector.i(42634);
        // Going through String.valueOf means a null object also appends null, via the String
        // overload.
        append(String.valueOf(obj));
        MethodCollector.o(42634);
    }

    public void reset() {
        this.count = 0;
    }

    public char charAt(int i) {
        // The index is checked only against the array length, not count, so only indexes below
        // count are sure to reflect appended text.
        return this.buffer[i];
    }

    public void ensureCapacity(int required) {
        // The argument counts extra chars beyond count. Example: with count 10 and length 16,
        // ensureCapacity(8) sees 8 > 6 and grows to max(32, 18) = 32.
        if (required > this.buffer.length - count) {
            grow(this.count + required);
        }
    }

    public String substring(int beginIndex, int endIndex) {
        // Bounds are checked against count rather than the array length, so only appended text can
        // be returned.
        if (beginIndex < 0)
            throw new IndexOutOfBoundsException();
        if (endIndex > this.count)
            throw new IndexOutOfBoundsException();
        if (beginIndex > endIndex)
            throw new IndexOutOfBoundsException();
        return new String(this.buffer, beginIndex, endIndex - beginIndex);
    }

    public String trimmedSubstring(int beginIndex, int endIndex) {
        if (beginIndex < 0)
            throw new IndexOutOfBoundsException();
        if (endIndex > this.count)
            throw new IndexOutOfBoundsException();
        if (beginIndex > endIndex)
            throw new IndexOutOfBoundsException();
        int begin = beginIndex;
        int end = endIndex;
        // Example: over the chars " ab " the first loop moves begin to 1 and the second moves end
        // to 3, giving ab. An all-whitespace range yields an empty string. What counts as
        // whitespace is decided by CharUtils.isWhitespace.
        while (begin < end && CharUtils.isWhitespace(this.buffer[begin])) {
            begin++;
        }
        while (end > begin && CharUtils.isWhitespace(this.buffer[end - 1])) {
            end--;
        }
        return new String(this.buffer, begin, end - begin);
    }

    public String toString() {
        // Copies only the first count chars, so spare capacity and text left over after reset
        // never appear.
        return new String(this.buffer, 0, this.count);
    }

}
