/*
 * Static helpers that control how a window's status bar is drawn: its transparency and color, the
 * light-status-bar and layout-fullscreen bits of the decor view's system UI visibility, and vendor
 * dark-icon flags. Most public methods reach the decor view through SystemApiHooks.getDecorView
 * and do nothing below the API level they check. Bit changes go either straight to
 * setSystemUiVisibility or through SystemUiFlagHelper, which skips writes that would change
 * nothing. The dark mode methods also call the MIUI and Meizu helpers, which use reflection and
 * cache the members they look up in static fields shared by all calls.
 */
package com.bytedance.android.anniex.container.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.SystemApiHooks;
import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class StatusBarHelper {
    /**
     * Reflected Meizu members are looked up on first use in setMeizuDarkIcon and reused after
     * that; each stays null until its lookup succeeds.
     */
    private static Field meizuFlags;
    private static Field meizuDarkIconFlag;
    /**
     * Reflected MIUI members are filled together by setMiuiDarkIcon; if either one is null, both
     * are looked up again.
     */
    private static Method miuiSetExtraFlagsMethod;
    private static Field miuiDarkModeFlag;

    /**
     * With a null window or below API 21 this does nothing. Otherwise it changes window flags,
     * sets the status bar color to 0 (every ARGB channel zero, so fully transparent), and ORs the
     * bits from getLightStatusBarFlags into the existing visibility so other bits survive.
     */
    public static void makeStatusBarTransparent(Window window) {
        // MethodCollector.i and o take the same number and bracket the body; o must run on every
        // exit.
        MethodCollector.i(50789);
        if (window != null && Build.VERSION.SDK_INT >= 21) {
            window.addFlags(Integer.MIN_VALUE);
            window.clearFlags(67108864);
            window.setStatusBarColor(0);
            View decorView = SystemApiHooks.getDecorView(window);
            decorView.setSystemUiVisibility(
                    decorView.getSystemUiVisibility()
                            | StatusBarHelper.getLightStatusBarFlags());
        }
        MethodCollector.o(50789);
    }

    /**
     * Despite its name, this returns layout bits only: LAYOUT_FULLSCREEN plus LAYOUT_STABLE on API
     * 21 and up, LAYOUT_STABLE alone on API 16 to 20, and 0 below that. Each branch calls
     * MethodCollector.o before returning so the i/o pair stays matched.
     */
    private static int getLightStatusBarFlags() {
        MethodCollector.i(50848);
        if (isLollipopOrLater()) {
            MethodCollector.o(50848);
            return View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            MethodCollector.o(50848);
            return View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            MethodCollector.o(50848);
            return 0;
        }
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Always requests dark mode (true) on the activity's window.
     */
    public static void setStatusBarDarkMode(Activity activity) {
        StatusBarHelper.setStatusBarDarkMode(activity.getWindow(), true);
    }

    public static void enableStatusBarDarkMode(Window window) {
        StatusBarHelper.setStatusBarDarkMode(window, true);
    }

    /**
     * Needs API 23 and a decor view. With darkmode true it adds LAYOUT_FULLSCREEN and
     * LIGHT_STATUS_BAR; with false it adds only LIGHT_STATUS_BAR. No bit is removed in either
     * case.
     */
    public static void setStatusBarDarkMode(Window window, Boolean darkmode) {
        if (Build.VERSION.SDK_INT < 23 || window == null) {
            return;
        } else {
            View decorView = SystemApiHooks.getDecorView(window);
            if (decorView == null) {
                return;
            } else if (darkmode) {
                SystemUiFlagHelper.addSystemUiFlags(window,
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                SystemUiFlagHelper.addSystemUiFlags(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            // The vendor calls run after the flag change and receive true whatever darkmode was;
            // each returns false at once on other ROMs.
            setMiuiDarkIcon(window, true);
            setMeizuDarkIcon(window, true);
        }
    }

    public static void clearStatusBarDarkMode(Activity activity) {
        if (activity == null) {
            return;
        }
        StatusBarHelper.disableStatusBarDarkMode(activity.getWindow());
    }

    /**
     * On API 23 and up this clears only LIGHT_STATUS_BAR and leaves LAYOUT_FULLSCREEN as it was.
     * It then asks both vendor helpers to clear their dark icon flag.
     */
    public static void disableStatusBarDarkMode(Window window) {
        if (Build.VERSION.SDK_INT < 23 || window == null) {
            return;
        } else {
            View decorView = SystemApiHooks.getDecorView(window);
            if (decorView == null) {
                return;
            } else {
                SystemUiFlagHelper.removeSystemUiFlags(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                setMiuiDarkIcon(window, false);
                setMeizuDarkIcon(window, false);
            }
        }
    }

    /**
     * Clears the LAYOUT_FULLSCREEN system UI bit on the activity's decor view, but only when
     * hasFullscreenFlag reports it set; window flags are not touched.
     */
    public static void showStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }

        Window window = activity.getWindow();
        if (window == null) {
            return;
        } else if (StatusBarHelper.hasFullscreenFlag(activity)) {
            View decorView = SystemApiHooks.getDecorView(window);
            decorView.setSystemUiVisibility(com.bytedance.ies.bullet.ui.common.utils.BitFlagUtils.INSTANCE.removeFlag(decorView.getSystemUiVisibility(), View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));
        }
    }

    /**
     * Window-based counterpart of showStatusBar, which decides through isStatusBarHiddenWindow
     * instead.
     */
    public static void showStatusBarWindow(Window window) {
        if (window == null) {
            return;
        }

        if (window == null) {
            return;
        } else if (StatusBarHelper.isStatusBarHiddenWindow(window)) {
            View decorView = SystemApiHooks.getDecorView(window);
            decorView.setSystemUiVisibility(com.bytedance.ies.bullet.ui.common.utils.BitFlagUtils.INSTANCE.removeFlag(decorView.getSystemUiVisibility(), View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));
        }
    }

    /**
     * Reports the decor view's LAYOUT_FULLSCREEN system UI bit, not a window flag; returns false
     * for a null window or below API 16.
     */
    public static boolean isStatusBarHiddenWindow(Window window) {
        if (window == null || Build.VERSION.SDK_INT < 16) {
            return false;
        } else {
            View decorView = SystemApiHooks.getDecorView(window);

            return com.bytedance.ies.bullet.ui.common.utils.BitFlagUtils.INSTANCE.hasFlag(decorView.getSystemUiVisibility(), View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Same bit check as isStatusBarHiddenWindow, but starting from an activity's window.
     */
    public static boolean hasFullscreenFlag(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < 16) {
            return false;
        } else {
            View decorView = SystemApiHooks.getDecorView(activity.getWindow());

            return com.bytedance.ies.bullet.ui.common.utils.BitFlagUtils.INSTANCE.hasFlag(decorView.getSystemUiVisibility(), View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    // Meizu keeps the dark status bar icon flag in hidden LayoutParams fields
    private static boolean setMeizuDarkIcon(Window window, boolean darkIcon) {
        // Returns true only when the reflected write and setAttributes both completed. It returns
        // false on non-Meizu ROMs, for a null window, or on any Throwable, such as a missing
        // field.
        if (window == null || !com.bytedance.ies.bullet.base.utils.RomUtils.isMeizu()) {
            return false;
        }

        boolean ret = false;
        try {
            WindowManager.LayoutParams lp = window.getAttributes();

            // Both members are declared on LayoutParams, so they are fetched once with
            // getDeclaredField and made accessible.
            if (meizuDarkIconFlag == null) {
                meizuDarkIconFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                meizuDarkIconFlag.setAccessible(true);
            }

            if (meizuFlags == null) {
                meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                meizuFlags.setAccessible(true);
            }

            // The flag constant is static, so getInt(null) reads it; meizuFlags belongs to each
            // instance and is read from lp.
            int darkIconFlag = meizuDarkIconFlag.getInt(null);
            int origin = meizuFlags.getInt(lp);

            // Only that bit changes: with origin 0b0101 and flag 0b0100, true keeps 0b0101 and
            // false gives 0b0001.
            if (darkIcon) {
                origin |= darkIconFlag;
            } else {
                origin &= ~darkIconFlag;
            }

            meizuFlags.setInt(lp, origin);
            // The edited LayoutParams takes effect only once it is passed back through
            // setAttributes.
            window.setAttributes(lp);

            ret = true;
        } catch (Throwable throwable) {
        }
        return ret;
    }

    // MIUI sets the dark status bar mode through Window.setExtraFlags
    private static boolean setMiuiDarkIcon(Window window, boolean darkIcon) {
        // Same contract as setMeizuDarkIcon: true only when the reflected call ran, and false for
        // a null window, a non-MIUI ROM or any Throwable.
        if (window == null) {
            return false;
        }

        boolean ret = false;
        try {
            if (!com.bytedance.ies.bullet.base.utils.RomUtils.isMiui()) {
                return ret;
            }

            Class c = window.getClass();

            // This class is resolved by name on every call, unlike the field and method cached
            // below; a failed lookup lands in the catch and returns false.
            Class lpClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");

            if (miuiDarkModeFlag == null || miuiSetExtraFlagsMethod == null) {
                miuiDarkModeFlag = lpClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                miuiDarkModeFlag.setAccessible(true);
                miuiSetExtraFlagsMethod = c.getMethod("setExtraFlags", int.class, int.class);
                miuiSetExtraFlagsMethod.setAccessible(true);
            }

            // The field is static, so the object passed to getInt is ignored.
            int darkModeFlag = miuiDarkModeFlag.getInt(lpClass);
            // The first argument is the flag when darkIcon is true or 0 when it is false; the
            // second argument is always that same flag.
            miuiSetExtraFlagsMethod.invoke(window, darkIcon ? darkModeFlag : 0, darkModeFlag);

            ret = true;
        } catch (Throwable throwable) {
        }
        return ret;
    }

    /**
     * Below API 21 nothing happens; on later versions the color is written only when it differs
     * from the current one.
     */
    public static void setStatusBarColorIfChanged(Window window, int color) {
        if (window == null) {
            return;
        } else if (Build.VERSION.SDK_INT >= 21) {
            if (window.getStatusBarColor() == color) {
                return;
            }

            window.setStatusBarColor(color);
        }
    }
}
