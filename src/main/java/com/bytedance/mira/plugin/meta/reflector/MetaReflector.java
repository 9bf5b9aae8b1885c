/*
 * Loads the meta_reflector native library once, when the class initializes, then passes a fixed
 * one-element array of change IDs to a native call and logs whether it reported success.
 */
package com.bytedance.mira.plugin.meta.reflector;

import com.WindowHelper;

public class MetaReflector {

    static {
        System.loadLibrary("meta_reflector");
    }

    public static void setDisabledCompatChanges() {
        if (native_set_disabled_compat_changes(new long[]{142365358L})) {
            WindowHelper.log("MetaReflector", "MetaReflector success~");
        } else {
            WindowHelper.log("MetaReflector", "MetaReflector fail~");
        }
    }

    private static native boolean native_set_disabled_compat_changes(long[] changes);
}
