// Stand-in for a window helper library (com): hands out a window's decor view.
package com;

import android.view.View;
import android.view.Window;

public final class WindowViewProvider {
    private WindowViewProvider() {
    }

    public static View getDecorView(Window window) {
        return window.getDecorView();
    }

    public static View provide(Window window) {
        return window.getDecorView();
    }
}
