// Stand-in for the maker's memory monitor (com.bytedance.memory.f): the memory widget's set-up, with its heap dump callback.
package com.bytedance.memory.f;

import java.io.File;

public final class a_2 {
    public final b_2 dumpCallback;

    private a_2(a_3 builder) {
        dumpCallback = builder.dumpCallback;
    }

    public static a_3 a() {
        return new a_3();
    }

    /** Dumps the heap into the file; true when it was done. */
    public interface b_2 {
        boolean a(File file);
    }

    public static final class a_3 {
        private b_2 dumpCallback;

        public a_3 a(b_2 callback) {
            dumpCallback = callback;
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }
}
