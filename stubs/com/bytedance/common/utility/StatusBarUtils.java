// Stand-in for the maker's utility library (com.bytedance.common.utility): status bar and screen sizes,
// read through ScreenUtils from the platform.
package com.bytedance.common.utility;

import android.content.Context;

public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        return ScreenUtils.getStatusBarHeight(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static boolean isPad(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    // The ROM checks below pick a vendor's notification layout; this machine is no such ROM.
    public static boolean needsContentMargin() {
        return false;
    }

    public static boolean needsThemedCallLayout() {
        return false;
    }

    public static boolean needsCustomContentView() {
        return false;
    }

    public static boolean prefersCustomContentView() {
        return false;
    }
}
