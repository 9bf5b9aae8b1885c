// Stand-in for the maker's settings sync SDK (com.bytedance.sync.b): told of the data synced for a business; a_2 is one update, a its bytes.
package com.bytedance.sync.b;

public interface k {
    void a(a_2 data);

    class a_2 {
        public final byte[] a;

        public a_2(byte[] data) {
            a = data;
        }
    }
}
