// Stand-in for the maker's crash reporter (com.bytedance.crash): an "ensure not reached" report, written to the log only.
package com.bytedance.crash;

import android.util.Log;

public final class f_2 {
    private f_2() {
    }

    public static void a(String message) {
        Log.e("EnsureNotReached", String.valueOf(message));
    }
}
