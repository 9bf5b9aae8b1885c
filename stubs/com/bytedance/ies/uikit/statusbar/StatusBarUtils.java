// Stand-in for the maker's UI kit status-bar helper (com.bytedance.ies.uikit.statusbar): reads the status bar height from the platform's resources.
package com.bytedance.ies.uikit.statusbar;

import android.content.Context;

public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
