/*
 * Package-private helpers that set or clear bits in a window's decor view system UI visibility.
 * They do nothing for a null window or decor view and skip the write when it would change nothing.
 * StatusBarHelper's dark mode methods route their flag changes through here.
 */
package com.bytedance.android.anniex.container.statusbar;

import android.view.View;
import android.view.Window;

import com.SystemApiHooks;
import com.bytedance.frameworks.apm.trace.MethodCollector;

final class SystemUiFlagHelper {

    public static void addSystemUiFlags(Window window, int newUiFlags) {
        // Every exit path calls MethodCollector.o with the same number as this i call.
        MethodCollector.i(50796);
        if (window == null) {
            MethodCollector.o(50796);
            return;
        }

        View decorView = SystemApiHooks.getDecorView(window);
        if (decorView == null) {
            MethodCollector.o(50796);
            return;
        }
        int flags = decorView.getSystemUiVisibility();
        // Skips only when every requested bit is already set; with flags 0b0100 and newUiFlags
        // 0b0110 the check fails and the result is 0b0110.
        if ((flags & newUiFlags) == newUiFlags) {
            MethodCollector.o(50796);
            return;
        }

        flags |= newUiFlags;
        decorView.setSystemUiVisibility(flags);
        MethodCollector.o(50796);
    }

    public static void removeSystemUiFlags(Window window, int removeUiFlags) {
        MethodCollector.i(50890);
        if (window == null) {
            MethodCollector.o(50890);
            return;
        }

        View decorView = SystemApiHooks.getDecorView(window);
        if (decorView == null) {
            MethodCollector.o(50890);
            return;
        }
        int flags = decorView.getSystemUiVisibility();
        // Skips only when none of the bits are set; if any is set, all requested bits are cleared,
        // so 0b0110 with removeUiFlags 0b0010 becomes 0b0100.
        if ((flags & removeUiFlags) == 0) {
            MethodCollector.o(50890);
            return;
        }
        flags &= ~removeUiFlags;
        decorView.setSystemUiVisibility(flags);
        MethodCollector.o(50890);
    }
}
