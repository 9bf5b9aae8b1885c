package com;

import android.view.View;
import android.view.Window;

/**
 * The woven getDecorView hook under the name its callers use; the work is SystemApiHooks'.
 */
public class DecorViewProxy {

    public static View getDecorView(Window window) {
        return SystemApiHooks.getDecorView(window);
    }
}
