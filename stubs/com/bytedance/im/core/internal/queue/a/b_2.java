// Stand-in for the maker's IM SDK request queue (com.bytedance.im.core.internal.queue.a): an HTTP request the client asks the host to send: a the address, c the body's type, d the body.
package com.bytedance.im.core.internal.queue.a;

public class b_2 {
    public final String a;
    public final String c;
    public final byte[] d;

    public b_2(String a, String c, byte[] d) {
        this.a = a;
        this.c = c;
        this.d = d;
    }
}
