// Stand-in for the maker's decor view helper (com.DecorViewProxy): hands on to the platform Window.
package com;

import android.view.View;
import android.view.Window;

public class DecorViewProxy {
    public static View getDecorView(Window window) {
        return window.getDecorView();
    }
}
