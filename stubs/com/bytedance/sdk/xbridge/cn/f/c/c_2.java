// Stand-in for the maker's bridge framework's file helpers (com.bytedance.sdk.xbridge.cn.f.c): scoped storage and path checks.
package com.bytedance.sdk.xbridge.cn.f.c;

import android.os.Build;

public final class c_2 {
    private c_2() {
    }

    /** True from Android 10 on, where media is written by relative path. */
    public static boolean a() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** The path with each run of slashes made one. */
    public static String a(String filePath) {
        return filePath == null ? null : filePath.replaceAll("/{2,}", "/");
    }
}
