/*
 * Static logging front end: each one-argument method passes its message under the "SmartRouter"
 * tag to the two-argument form. Of the three levels, only warn forwards anything, to
 * SystemApiHooks.logError.
 */
package com.bytedance.router.util;

import com.SystemApiHooks;

public final class RouterLog {
    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        RouterLog.enabled = enabled;
    }

    public static void info(String message) {
        info("SmartRouter", message);
    }

    public static void info(String tag, String message) {
    }

    public static void debug(String message) {
        debug("SmartRouter", message);
    }

    public static void debug(String tag, String message) {
    }

    public static void warn(String message) {
        warn("SmartRouter", message);
    }

    public static void warn(String tag, String message) {
        SystemApiHooks.logError(tag, message);
    }
}
