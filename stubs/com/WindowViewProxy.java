// Stand-in for the maker's window instrumentation hook (com): hands out a window's view, its decor view.
package com;

import android.view.View;
import android.view.Window;

public final class WindowViewProxy {
    private WindowViewProxy() {
    }

    public static View getWindowView(Window window) {
        return window.getDecorView();
    }
}
