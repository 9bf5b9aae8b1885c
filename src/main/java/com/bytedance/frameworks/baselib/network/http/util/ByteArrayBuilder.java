/*
 * Collects bytes in a growable array: write appends a slice of a source array at count, and
 * toByteArray copies out the valid prefix. The count field marks how many leading bytes of buffer
 * hold data. The grow method either doubles the array or jumps straight to the needed size,
 * whichever is larger. Both fields are public, so outside code can read or change them directly.
 */
package com.bytedance.frameworks.baselib.network.http.util;

import com.bytedance.frameworks.apm.trace.MethodCollector;

public final class ByteArrayBuilder {

    public byte[] buffer;
    public int count;

    public ByteArrayBuilder(int capacity) {
        super();
        MethodCollector.i(42411);
        if (capacity < 0) {
            IllegalArgumentException e = new IllegalArgumentException("Buffer capacity may not be negative");
            MethodCollector.o(42411);
            throw e;
        }
        this.buffer = new byte[capacity];
        MethodCollector.o(42411);
    }

    private void grow(int newcapacity) {
        MethodCollector.i(42509);
        // Example: a 4-byte buffer holding 3 bytes that must reach 12 gets max(8, 12) = 12 slots,
        // while reaching 5 gets 8. Only the first count bytes are carried over, and a
        // zero-capacity buffer grows straight to newcapacity because 0 shifted stays 0.
        byte[] newbuffer = new byte[Math.max(this.buffer.length << 1, newcapacity)];
        System.arraycopy(this.buffer, 0, newbuffer, 0, this.count);
        this.buffer = newbuffer;
        MethodCollector.o(42509);
    }

    public void write(final byte buffer[], int off, int len) {
        MethodCollector.i(42628);
        // A null source is ignored without an error, unlike bad bounds, which throw.
        if (buffer == null) {
            MethodCollector.o(42628);
            return;
        }
        // The (off + len) < 0 test catches int overflow when off and len are both large enough to
        // wrap past the upper range check.
        if ((off < 0) || (off > buffer.length) || (len < 0) ||
                ((off + len) < 0) || ((off + len) > buffer.length)) {
            IndexOutOfBoundsException e = new IndexOutOfBoundsException();
            MethodCollector.o(42628);
            throw e;
        }
        if (len == 0) {
            MethodCollector.o(42628);
            return;
        }
        final int newcount = this.count + len;
        if (newcount > this.buffer.length) {
            grow(newcount);
        }
        System.arraycopy(buffer, off, this.buffer, this.count, len);
        this.count = newcount;
        MethodCollector.o(42628);
    }

    public byte[] toByteArray() {
        MethodCollector.i(42746);
        // The result is sized exactly to count and is a separate copy, so later writes don't show
        // in it; an empty builder gives a zero-length array.
        byte[] b = new byte[this.count];
        if (this.count > 0) {
            System.arraycopy(this.buffer, 0, b, 0, this.count);
        }
        MethodCollector.o(42746);
        return b;
    }
}
