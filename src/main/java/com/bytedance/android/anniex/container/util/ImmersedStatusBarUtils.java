/*
 * Controls the status bar of a Window. applyImmersive lets content draw behind a transparent bar,
 * and applyFullscreenLayout sets the layout-fullscreen bit. The light/dark icon methods combine
 * standard flags with vendor-specific reflection for MIUI and Flyme, and setStatusBarColorValue
 * sets the bar colour. Reflected Field and Method handles live in static fields and are reused
 * once found. Every system UI change ORs into the decor view's current visibility bits, so flags
 * set elsewhere are kept.
 */
package com.bytedance.android.anniex.container.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.WindowHelper;
import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.ies.bullet.base.utils.RomUtils;
import com.bytedance.ies.bullet.ui.common.utils.FlagUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * description: 状态栏沉浸
 */
public final class ImmersedStatusBarUtils {

    /**
     * 设置页面沉浸式
     *
     * @param window 容器
     */
    public static void applyImmersive(Window window) {
        // The i/o calls with the same id bracket the method; the early return below also calls o
        // so the pair stays balanced.
        MethodCollector.i(37827);
        if (window == null || Build.VERSION.SDK_INT < 21) {
            MethodCollector.o(37827);
            return;
        }

        // Setting FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and clearing FLAG_TRANSLUCENT_STATUS is what
        // makes setStatusBarColor take effect; with the translucent flag still set the colour
        // would be ignored.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);

        View decorView = WindowHelper.getDecorView(window);
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | getImmersiveFlags());
        MethodCollector.o(37827);
    }

    public static class ImmerseStatusBarView extends View {
        public ImmerseStatusBarView(Context context) {
            super(context);
        }
    }

    private static int getImmersiveFlags() {
        MethodCollector.i(37934);
        // Picks flags by API level: 21+ gets LAYOUT_FULLSCREEN | LAYOUT_STABLE, 16 to 20 gets only
        // LAYOUT_STABLE, and below 16 SYSTEM_UI_FLAG_VISIBLE adds no bits. For example, API 19
        // yields only LAYOUT_STABLE.
        int flags = isImmersiveSupported() ?
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE :
                (Build.VERSION.SDK_INT >= 16 ?
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        : View.SYSTEM_UI_FLAG_VISIBLE);
        MethodCollector.o(37934);
        return flags;
    }

    public static boolean isImmersiveSupported() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /**
     * 设置状态栏深色字体图标
     * {@link #applyLightStatusBar(Window, Boolean)}
     **/
    public static void setLightStatusBar(Activity activity) {
        applyLightStatusBar(activity.getWindow(), true);
    }

    /**
     * 设置状态栏深色字体图标
     */
    public static void applyLightStatusBar(Window window, Boolean isBlackStatusBar) {
        // A no-op below API 23, for a null window, or when the window has no decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && window != null
                && WindowHelper.getDecorView(window) != null) {
            // isBlackStatusBar is a boxed Boolean, so it is auto-unboxed here and must not be
            // null.
            if (isBlackStatusBar) {
                // true and false pass different masks to StatusBarFlags.addFlags; either way the
                // vendor hooks below run afterwards.
                StatusBarFlags.addFlags(window, 9216);
            } else {
                StatusBarFlags.addFlags(window, 8192);
            }
            setMiuiDarkIcons(window, true);
            setMeizuDarkIcons(window, true);
        }
    }

    /**
     * 清除状态栏深色字体图标
     */
    public static void clearLightStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        removeLightStatusBar(activity.getWindow());
    }

    /**
     * 清除状态栏深色字体图标
     */
    public static void removeLightStatusBar(Window window) {
        // Uses the same guards as applyLightStatusBar, but clears a single mask and turns the
        // vendor dark-icon modes off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && window != null
                && WindowHelper.getDecorView(window) != null) {
            StatusBarFlags.clearFlags(window, 8192);
            setMiuiDarkIcons(window, false);
            setMeizuDarkIcons(window, false);
        }
    }

    /**
     * 设置正文窗口全屏
     *
     * @param activity 容器
     */
    public static void applyFullscreenLayout(Activity activity) {
        if (activity == null) {
            return;
        }

        Window window = activity.getWindow();
        // If the layout-fullscreen bit is already set, this method changes nothing.
        if (window == null || hasFullscreenLayout(activity)) {
            return;
        }

        View decorView = WindowHelper.getDecorView(window);
        // ORing keeps any visibility bits that are already set.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * 当前页面窗口是否正文全屏。
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean hasFullscreenLayout(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Below API 16 this always reports false, so applyFullscreenLayout will still write the
        // bit there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }
        return FlagUtils.Companion.hasFlag(WindowHelper.getDecorView(activity.getWindow()).getSystemUiVisibility(),
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    //======================================start private implements

    /**
     * Flyme
     * 设置状态栏字体图标颜色
     */
    private static Field meizuFlagsField;
    private static Field darkIconFlagField;

    /**
     * Flyme only: reads the static dark-icon constant, sets or clears it in this window's
     * meizuFlags, then writes the attributes back. Returns false off Flyme, for a null window, or
     * when any reflective step throws, for example when a field is missing.
     */
    private static boolean setMeizuDarkIcons(Window window, boolean dark) {
        boolean result = true;
        if (window == null || !RomUtils.isFlyme()) {
            return false;
        }

        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (darkIconFlagField == null) {
                darkIconFlagField = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                darkIconFlagField.setAccessible(true);
            }

            if (meizuFlagsField == null) {
                meizuFlagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                meizuFlagsField.setAccessible(true);
            }

            // The field is static, so getInt takes null as its receiver.
            int darkIconFlag = darkIconFlagField.getInt(null);
            int flags = meizuFlagsField.getInt(lp);
            if (dark) {
                flags |= darkIconFlag;
            } else {
                flags &= ~darkIconFlag;
            }
            meizuFlagsField.setInt(lp, flags);
            // Changing lp alone does not update the window; setAttributes makes it reapply the
            // flags.
            window.setAttributes(lp);
        } catch (Throwable ignored) {
            result = false;
        }

        return result;
    }

    /**
     * 设置 是否状态栏为亮色。
     * <p>
     * MIUI 状态栏黑色图标。
     */
    private static Field miuiExtraFlagField;
    private static Method setExtraFlagsMethod;

    /**
     * MIUI only: setExtraFlags(value, mask) writes the bits of value under mask. dark passes the
     * flag as both value and mask, which sets it; otherwise the value is 0, which clears it.
     * Returns true only when the invoke completes.
     */
    private static boolean setMiuiDarkIcons(Window window, boolean dark) {
        boolean result = false;
        if (null != window) {
            int darkModeFlag = 0;
            try {
                if (RomUtils.isMiui()) {
                    @SuppressWarnings("rawtypes")
                    Class windowClz = window.getClass();
                    @SuppressWarnings("unchecked")
                    Class layoutParamsClz = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    // The field and the method are cached together, and both are looked up again
                    // if either is missing.
                    if (null == miuiExtraFlagField || setExtraFlagsMethod == null) {
                        miuiExtraFlagField = layoutParamsClz.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                        miuiExtraFlagField.setAccessible(true);
                        setExtraFlagsMethod = windowClz.getMethod("setExtraFlags", int.class, int.class);
                        setExtraFlagsMethod.setAccessible(true);
                    }
                    // Miui 状态栏图标模式 flag
                    darkModeFlag = miuiExtraFlagField.getInt(layoutParamsClz);
                    // For a static field the object passed to getInt above is ignored, so passing
                    // the class works.
                    setExtraFlagsMethod.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
                    result = true;
                }
            } catch (Throwable ignored) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 直接设置 状态栏背景色
     */
    public static void setStatusBarColorValue(Window window, int color) {
        if (window != null &&
                Build.VERSION.SDK_INT >= 21) {
            // Skips the call when the bar already has this colour.
            if (window.getStatusBarColor() == color) {
                return;
            }
            window.setStatusBarColor(color);
        }
    }
}
