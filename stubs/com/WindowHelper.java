// Stand-in for the maker's window helper (com.WindowHelper): hands on to the platform Window.
package com;

import android.view.View;
import android.view.Window;

public class WindowHelper {
    public static View getDecorView(Window window) {
        return window.getDecorView();
    }

    public static void log(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
