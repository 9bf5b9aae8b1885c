// Stand-in for the camera SDK (com.ss.android.vesdk): a frame capture request, built by its builder a_2.
package com.ss.android.vesdk;

public class as {
    public VESize size;
    public VERecorder.c_2 callback;

    public static class a_2 {
        public final as a = new as();

        public a_2 a(VESize size) {
            a.size = size;
            return this;
        }

        public a_2 a(VERecorder.c_2 callback) {
            a.callback = callback;
            return this;
        }

        // The SDK's capture switches (effects, rotation, mirroring and the like); a plain device
        // frame has none of them, so they are taken and not kept.
        public a_2 a(boolean on) { return this; }
        public a_2 b(boolean on) { return this; }
        public a_2 c(boolean on) { return this; }
        public a_2 d(boolean on) { return this; }
        public a_2 e(boolean on) { return this; }
        public a_2 f(boolean on) { return this; }
    }
}
