// Stand-in for the maker's UI kit status bar helper (com.bytedance.ies.uikit.statusbar): reads the platform's status bar height.
package com.bytedance.ies.uikit.statusbar;

import android.content.Context;

public class StatusBarUtils {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
