/*
 * Fills rows of an info HUD view holder with details from optional SDKs, namely license data and
 * an app-log value, using them only when reflection confirms the needed classes and methods exist.
 * appendInfos is the entry point: it runs the license step, then the app-log step, and records the
 * first Throwable, after which every later call does nothing. isExists caches successful lookups
 * in a static map shared by all instances, guarded by a class-level lock.
 */
package com.ss.ttvideoengine.debug;

import com.bytedance.applog.AppLog;
import com.pandora.ttlicense.Auth;

import java.util.HashMap;
import java.util.Map;

public class ExtensionInfo {
    /**
     * Caches only successful lookups, keyed by makeKey; failed lookups are retried on every call.
     */
    private static final Map<String, Class<?>> classMap = new HashMap<String, Class<?>>();

    /**
     * Once set, this stays set, so no further info is appended by this instance.
     */
    private Throwable failure = null;
    private Object mLicenseInfo;

    public ExtensionInfo() {

    }

    public void appendInfos(InfoHudViewHolder viewHolder) {
        if (failure != null) {
            return;
        }

        try {
            appendInfoUnsafe(viewHolder);
        } catch (Throwable throwable) {
            failure = throwable;
        }
    }

    private void appendInfoUnsafe(InfoHudViewHolder viewHolder) {
        // 在这里拼装其他扩展的信息
        appendLicenseInfo(viewHolder);
        appendAppLogInfo(viewHolder);
    }

    private void appendAppLogInfo(InfoHudViewHolder viewHolder) {
        if (!isExists("com.bytedance.applog.AppLog", "getDid")) {
            return;
        }

        viewHolder.setRowValue(0, R.string.info_iid, AppLog.j());
    }

    private void appendLicenseInfo(InfoHudViewHolder viewHolder) {
        if (!isExists("com.pandora.ttlicense.Auth", "getLicenseInfo")) {
            return;
        }

        // Auth.checkAuth and getLicenseInfo run only until a non-null result is cached; a null
        // result means both run again on the next call.
        if (mLicenseInfo == null) {
            Auth.checkAuth(viewHolder.context());
            mLicenseInfo = Auth.getLicenseInfo();
        }

        Auth.LicenseInfo info = (Auth.LicenseInfo) mLicenseInfo;
        StringBuilder modules = new StringBuilder();

        viewHolder.setRowValue(0, R.string.ijk_widget_a_license, "--------info below--------");
        viewHolder.setRowValue(0, R.string.info_appID, info.appid);
        viewHolder.setRowValue(0, R.string.ijk_widget_a_licensePackageName, info.packageName);
        viewHolder.setRowValue(0, R.string.ijk_widget_a_licenseStartTime, info.startTime);
        viewHolder.setRowValue(0, R.string.info_updatetime, info.endTime);
        viewHolder.setRowValue(0, R.string.ijk_widget_a_licenseExpired, info.expired ? "true" : "false");
        viewHolder.setRowValue(0, R.string.info_sdkchannel, Double.toString(info.activeTimeHour));
        viewHolder.setRowValue(0, R.string.ijk_widget_a_licenseVersion, info.licenseVersion);

        if (info.modules != null) {
            String v = "";
            // Each module gets a trailing comma, e.g. ["a","b"] gives "a,b,"; a null list leaves
            // the row empty.
            for (String module : info.modules) {
                v += (module + ",");
            }
            modules.append(v);
        }

        viewHolder.setRowValue(0, R.string.ijk_widget_a_licenseModules, modules.toString());
    }

    public static boolean isExists(String clazz, String... methods) {
        synchronized (ExtensionInfo.class) {
            final String key = makeKey(clazz, methods);
            // Any cached entry means an earlier check passed for this exact class and method list.
            Class<?> target = classMap.get(key);
            if (target != null) {
                return true;
            }

            try {
                Class<?> cls = Class.forName(clazz);
                if (methods != null) {
                    for (String methodName : methods) {
                        // Looks up a zero-argument method declared on the class itself, throwing
                        // NoSuchMethodException otherwise.
                        cls.getDeclaredMethod(methodName);
                    }
                }

                classMap.put(key, cls);
            } catch (Exception ignored) {
                return false;
            }

            return true;
        }
    }

    private static String makeKey(String clazz, String... methods) {
        StringBuilder builder = new StringBuilder(clazz);
        if (methods != null) {
            builder.append(":");
            for (String methodName : methods) {
                builder.append(methodName).append(",");
            }

            // 去除最后一个逗号
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }
}
