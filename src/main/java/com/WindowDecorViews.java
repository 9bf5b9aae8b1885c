package com;

import android.view.View;
import android.view.Window;

/**
 * The decor-view and error-log calls of the woven system hooks, under the name their callers use;
 * the work is SystemApiHooks'.
 */
public class WindowDecorViews {

    public static View decorView(Window window) {
        return SystemApiHooks.getDecorView(window);
    }

    public static View getDecorView(Window window) {
        return SystemApiHooks.getDecorView(window);
    }

    public static int log(String tag, String msg) {
        return SystemApiHooks.logError(tag, msg);
    }

    public static int log(String tag, String msg, Throwable tr) {
        return SystemApiHooks.logErrorWithThrowable(tag, msg, tr);
    }
}
