// Stand-in for the maker's hybrid container kit (com.bytedance.ies.bullet.container.c): whether the device uses scoped storage.
package com.bytedance.ies.bullet.container.c;

import android.os.Build;

public final class a_2 {
    private a_2() {
    }

    /** True from Android 10 on, where media is written by relative path. */
    public static boolean b() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
