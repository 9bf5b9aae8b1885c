package com.bytedance.ug.sdk.market;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

/**
 * The detection result is kept in static fields, filled by the first isRom call and never reset.
 */
class RomUtils {

    private static String romName;

    private static String romVersion;

    public static String marketPackage;

    /**
     * Whether the ROM is MIUI
     *
     * @return true/false
     */
    public static boolean isMiui(Context context) {
        MethodCollector.i(28095);
        boolean result = isRom(context, "MIUI");
        MethodCollector.o(28095);
        return result;
    }

    /**
     * Whether the device is made by Samsung
     *
     * @return true/false
     */
    public static boolean isSamsung(Context context) {
        MethodCollector.i(28192);
        boolean result = isRom(context, "SAMSUNG");
        MethodCollector.o(28192);
        return result;
    }

    /**
     * Returns the app market package for the ROM
     *
     * @return market package name, empty if unknown
     */
    public static String getMarketPackage(Context context) {
        MethodCollector.i(28279);
        // A null value means detection has not run yet. Passing "" only triggers detection, and
        // the comparison result is ignored.
        if (marketPackage == null) {
            isRom(context, "");
        }

        String result = marketPackage;
        MethodCollector.o(28279);
        return result;
    }

    /**
     * Detects the ROM once and compares its name
     *
     * @param packageName the ROM name to compare with
     * @return true/false
     */
    public static boolean isRom(Context context, String packageName) {
        MethodCollector.i(28375);

        // Every branch below sets romName, so once one call finishes, later calls only compare and
        // read no properties.
        if (romName != null) {
            boolean result = romName.equals(packageName);
            MethodCollector.o(28375);
            return result;
        }

        // MIUI
        romVersion = getSystemProperty("ro.miui.ui.version.name");
        // Order decides the result: the first non-empty property wins, so a device reporting
        // several is classified by the earliest check.
        if (!TextUtils.isEmpty(romVersion)) {
            romName = "MIUI";
            marketPackage = "com.xiaomi.market";
        } else {
            // EMUI
            romVersion = getSystemProperty("ro.build.version.emui");

            if (!TextUtils.isEmpty(romVersion)) {
                // An EMUI property together with an Honor brand or manufacturer is named MAGICUI.
                // Both names share the same market package.
                romName = isHonor() ? "MAGICUI" : "EMUI";
                marketPackage = "com.huawei.appmarket";
            } else {
                // COLOROS
                romVersion = getSystemProperty("ro.build.version.opporom");

                if (!TextUtils.isEmpty(romVersion)) {
                    romName = "OPPO";

                    // Prefers com.oppo.market when it is installed (version code above -1), and
                    // otherwise uses com.heytap.market.
                    int apkVersionCode = getVersionCode(context, "com.oppo.market");
                    if (apkVersionCode > -1) {
                        marketPackage = "com.oppo.market";
                    } else {
                        marketPackage = "com.heytap.market";
                    }
                } else {
                    // VIVO
                    romVersion = getSystemProperty("ro.vivo.os.version");

                    if (!TextUtils.isEmpty(romVersion)) {
                        // vivo
                        romName = "VIVO";
                        marketPackage = "com.bbk.appstore";
                    } else {
                        // check manufacturer and display name
                        if (getManufacturer().toUpperCase().contains("SAMSUNG")) {
                            romName = "SAMSUNG";
                            marketPackage = "com.sec.android.app.samsungapps";
                        } else if (getDisplayVersion().toUpperCase().contains("FLYME")) {
                            romName = "FLYME";
                            marketPackage = "com.meizu.mstore";
                            // No property is read for Flyme, so the version is taken from the
                            // trimmed display string.
                            romVersion = getDisplayVersion();
                        } else if (getManufacturer().toUpperCase().contains("ONEPLUS")) {
                            // oneplus
                            romName = "ONEPLUS";
                            // This may be null or empty when the property is absent.
                            romVersion = getSystemProperty("ro.rom.version");

                            int apkVersionCode = getVersionCode(context, "com.oppo.market");
                            if (apkVersionCode > -1) {
                                marketPackage = "com.oppo.market";
                            } else {
                                marketPackage = "com.heytap.market";
                            }
                        } else {
                            // Fallback name is the uppercased manufacturer, e.g. " Google " gives
                            // "GOOGLE". The market package is empty, so getMarketPackage returns
                            // "".
                            romName = getManufacturer().toUpperCase();
                            marketPackage = "";
                            romVersion = "";
                        }

                    }
                }
            }
        }

        boolean result = romName.equals(packageName);
        MethodCollector.o(28375);
        return result;
    }


    /**
     * Reads a system property by running getprop
     *
     * @param rawPropName property name for getprop
     * @return property value, or null on failure
     */
    public static String getPropByExec(String rawPropName) {
        MethodCollector.i(28426);
        BufferedReader reader = null;
        try {
            // Only the first output line is returned. It is null if there is no output, and any
            // exception also gives null.
            Process p = Runtime.getRuntime().exec("getprop " + rawPropName);
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            String line = reader.readLine();
            reader.close();
            return line;
        } catch (Throwable e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignore) {
                }
            }
            MethodCollector.o(28426);
        }
    }

    /**
     * Reads a system property through reflection on SystemProperties
     *
     * @param rawPropName property name
     * @return property value
     */
    public static String getPropByReflection(String rawPropName) throws Throwable {
        MethodCollector.i(28473);
        // Any failure in this lookup propagates, so getSystemProperty can fall back to getprop.
        Class<?> clz = Class.forName("android.os.SystemProperties");
        Method getPropMethod = clz.getMethod("get", String.class);
        String value = (String) getPropMethod.invoke(null, rawPropName);
        MethodCollector.o(28473);
        return value;
    }

    /**
     * Reads a system property, by reflection first and getprop as fallback
     *
     * @return property value
     */
    public static String getSystemProperty(String key) {
        MethodCollector.i(28519);
        String value;
        try {
            // use reflection
            value = getPropByReflection(key);
        } catch (Throwable e) {
            // reflection failed, use getprop
            value = getPropByExec(key);
        }

        MethodCollector.o(28519);
        return value;
    }

    /**
     * Returns the trimmed manufacturer name
     *
     * @return manufacturer name
     */
    public static String getManufacturer() {
        MethodCollector.i(28566);
        // Never null, so callers can call toUpperCase directly.
        String result = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.trim();
        MethodCollector.o(28566);
        return result;
    }

    /**
     * Returns the trimmed build display string
     *
     * @return build display string
     */
    public static String getDisplayVersion() {
        MethodCollector.i(28657);
        String result = Build.DISPLAY == null ? "" : Build.DISPLAY.trim();
        MethodCollector.o(28657);
        return result;
    }

    /**
     * Whether the brand or manufacturer is Honor
     *
     * @return true /false
     */
    public static boolean isHonor() {
        MethodCollector.i(28777);
        // Case-insensitive prefix match on brand or manufacturer, e.g. "HONOR" or "honor-x".
        boolean result = (!TextUtils.isEmpty(Build.BRAND) && Build.BRAND.toLowerCase().startsWith("honor")) ||
                (!TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.toLowerCase().startsWith("honor"));
        MethodCollector.o(28777);
        return result;
    }

    /**
     * Returns the version code of the given package
     *
     * @param packageName package name
     * @return version code, or -1 if not available
     */
    private static int getVersionCode(Context context, String packageName) {
        // Callers treat any value above -1 as installed, so a version code of 0 still counts.
        MethodCollector.i(28890);
        // blank package name gives -1
        if (isBlank(packageName)) {
            MethodCollector.o(28890);
            return -1;
        }

        try {
            final PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    MethodCollector.o(28890);
                    return packageInfo.versionCode;
                }
            }

            MethodCollector.o(28890);
            return -1;
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            MethodCollector.o(28890);
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            MethodCollector.o(28890);
            return -1;
        }
    }

    /**
     * Whether the string is null or only whitespace
     *
     * @param s string to check
     * @return true/false
     */
    private static boolean isBlank(String s) {
        MethodCollector.i(28970);
        if (s == null) {
            MethodCollector.o(28970);
            return true;
        }

        int length = s.length();
        // An empty string has no characters and therefore counts as blank.
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                MethodCollector.o(28970);
                return false;
            }
        }

        MethodCollector.o(28970);
        return true;
    }
}
