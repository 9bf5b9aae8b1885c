// Stand-in for the maker's UI kit status bar helper (com.bytedance.ies.uikit.statusbar): the helper form of the status bar height, read by the app's ScreenUtils.
package com.bytedance.ies.uikit.statusbar;

import android.content.Context;

import com.bytedance.edu.tutor.tools.ScreenUtils;

public class StatusBarHelper {
    public static int getStatusBarHeight(Context context) {
        return ScreenUtils.getStatusBarHeight(context);
    }
}
