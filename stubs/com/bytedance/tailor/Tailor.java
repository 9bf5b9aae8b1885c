// Stand-in for the maker's heap dump trimmer (com.bytedance.tailor): dumps the heap through the platform, untrimmed.
package com.bytedance.tailor;

import android.os.Debug;

import java.io.IOException;

public final class Tailor {
    private Tailor() {
    }

    public static void dumpHprofData(String path, boolean trim) throws IOException {
        Debug.dumpHprofData(path);
    }
}
