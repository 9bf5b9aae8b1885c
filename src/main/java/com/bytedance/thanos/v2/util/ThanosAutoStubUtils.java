/*
 * Reads the ENABLE_THANOS_AUTO_STUB boolean from application meta-data and answers whether auto
 * stub is on. It can read either APK files on disk or the installed app itself. The installed
 * app's answer is computed once and cached for the life of the process.
 */
package com.bytedance.thanos.v2.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bytedance.thanos.ThanosApplication;

import java.io.File;

public class ThanosAutoStubUtils {

    /**
     * True only when both APKs declare the flag as true.
     */
    public static boolean canEnableAutoStub(File newApk, File hotUpdateApk) {
        return isApkEnableAutoStub(newApk) && isApkEnableAutoStub(hotUpdateApk);
    }

    /**
     * Compatible when both APKs agree; for example, both false counts as compatible, and a missing
     * or unreadable APK reads as false.
     */
    public static boolean isAutoStubCompat(File newApk, File hotUpdateApk) {
        return isApkEnableAutoStub(newApk) == isApkEnableAutoStub(hotUpdateApk);
    }

    public static boolean isApkEnableAutoStub(File file) {
        // Any failure, such as an archive that cannot be parsed or absent meta-data, falls to the
        // catch and yields false.
        try {
            PackageManager pm = ThanosApplication.applicationBaseContext.getPackageManager();
            PackageInfo pi = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_META_DATA);
            Boolean enableAutoStub = (Boolean) pi.applicationInfo.metaData.get("ENABLE_THANOS_AUTO_STUB");
            if (enableAutoStub != null && enableAutoStub) {
                return true;
            }
        } catch (Throwable ignore) {
        }
        return false;
    }

    private static volatile Boolean sCurrentEnvEnableAutoStubCache = null;

    /**
     * Double-checked locking on the volatile cache: the lock is taken only until the first result
     * is stored, and that result is never recomputed afterwards.
     */
    public static boolean isCurrentEnvEnableThanosAutoStub() {
        if (sCurrentEnvEnableAutoStubCache != null) {
            return sCurrentEnvEnableAutoStubCache;
        }
        synchronized (ThanosAutoStubUtils.class) {
            if (sCurrentEnvEnableAutoStubCache != null) {
                return sCurrentEnvEnableAutoStubCache;
            }
            sCurrentEnvEnableAutoStubCache = isCurrentEnvEnableThanosAutoStubInner();
            return sCurrentEnvEnableAutoStubCache;
        }
    }

    private static boolean isCurrentEnvEnableThanosAutoStubInner() {
        Context context = ThanosApplication.applicationBaseContext;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Boolean enableAutoStub = ai.metaData == null ? null : (Boolean) ai.metaData.get("ENABLE_THANOS_AUTO_STUB");
            if (enableAutoStub != null && enableAutoStub) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //默认关闭
        return false;
    }

}
