// Stand-in for the maker's IM SDK request queue (com.bytedance.im.core.internal.queue.a): the answer to a request the host sent: its status, reason and body, made with a_2.
package com.bytedance.im.core.internal.queue.a;

public class c_2 {
    public int status;
    public String reason;
    public byte[] body;

    public static class a_2 {
        public final c_2 a = new c_2();

        public a_2 a(int status) {
            a.status = status;
            return this;
        }

        public a_2 a(String reason) {
            a.reason = reason;
            return this;
        }

        public a_2 a(byte[] body) {
            a.body = body;
            return this;
        }
    }
}
