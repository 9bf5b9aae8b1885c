// Stand-in for the maker's utility library (com.bytedance.common.utility): screen facts read from the platform.
package com.bytedance.common.utility;

import android.content.Context;
import android.content.res.Configuration;

public class d_2 {
    /** The status bar height in pixels, from the platform's dimension; 0 if it has none. */
    public static int a(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** True on a tablet: a large or extra-large screen. */
    public static boolean b(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
