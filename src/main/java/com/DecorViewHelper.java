package com;

import android.view.View;
import android.view.Window;

/**
 * The woven getDecorView hook under the name the solution pages use; the work is SystemApiHooks'.
 */
public class DecorViewHelper {

    public static View getDecorView(Window window) {
        return SystemApiHooks.getDecorView(window);
    }
}
