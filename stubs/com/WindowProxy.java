// Stand-in for the maker's window instrumentation hook (com): hands out a window's decor view.
package com;

import android.view.View;
import android.view.Window;

public final class WindowProxy {
    private WindowProxy() {
    }

    public static View getDecorView(Window window) {
        return window.getDecorView();
    }
}
