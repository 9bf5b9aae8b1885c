/*
 * Holds one lazily built snapshot of the running package: the APK path, a computed identity, and
 * the version codes and name for the current APK, plus the same details for the base APK. When a
 * hot update is installed, the base APK details come from ActivityInfoProvider. getInstance builds
 * the snapshot once, using double-checked locking on the volatile sInstance.
 */
package com.bytedance.thanos.hunter.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.thanos.ThanosApplication;
import com.bytedance.thanos.common.util.ApkIdentity;
import com.bytedance.thanos.common.util.ThanosLogger;
import com.bytedance.thanos.common.util.ApkVersionUtils;
import com.bytedance.thanos.hotupdate.util.ActivityInfoProvider;

import java.io.File;

/**
 * Description: save all global variables
 */
public class GlobalEnv {
    /**
     * current apk file
     */
    public String curApkPath;
    public String curApkIdentity;
    public int curUpdateVersionCode;
    public int curVersionCode;
    public String curVersionName;

    /**
     * hot update base apk file
     */
    public String baseApkPath;
    public String baseApkIdentity;
    public int baseUpdateVersionCode;
    public int baseVersionCode;
    public String baseVersionName;

    public String packageName;

    /**
     * volatile, so a thread that reads a non-null value also sees the fields newInstance filled in
     * before it was published.
     */
    private static volatile GlobalEnv sInstance;

    /**
     * Returns null when newInstance fails; sInstance then stays null, so each later call tries the
     * build again.
     */
    public static GlobalEnv getInstance() {
        MethodCollector.i(26);
        if (sInstance == null) {
            synchronized (GlobalEnv.class) {
                try {
                    if (sInstance == null) {
                        sInstance = GlobalEnv.newInstance();
                    }
                } catch (Throwable e) {
                    MethodCollector.o(26);
                    throw e;
                }
            }
        }
        GlobalEnv instance = sInstance;
        MethodCollector.o(26);
        return instance;
    }

    /**
     * Any throwable, such as a missing package or an unreadable APK, stops the whole build: the
     * error is logged and null is returned instead of a partly filled object.
     */
    private static GlobalEnv newInstance() {
        MethodCollector.i(27);
        GlobalEnv globalEnv = new GlobalEnv();
        Context context = ThanosApplication.applicationBaseContext;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            globalEnv.packageName = context.getPackageName();
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            // init current apk file parameters
            globalEnv.curApkPath = context.getPackageCodePath();
            globalEnv.curApkIdentity = ApkIdentity.computeIdentity(new File(globalEnv.curApkPath));
            globalEnv.curUpdateVersionCode = ApkVersionUtils.getUpdateVersionCode(context);
            globalEnv.curVersionCode = packageInfo.versionCode;
            globalEnv.curVersionName = packageInfo.versionName;

            // Without a hot update, packageInfo stays the installed package's info, so the base
            // fields describe the same package as the cur fields, read through
            // applicationInfo.sourceDir rather than getPackageCodePath.
            if (ApkVersionUtils.isHotUpdateInstalled()) {
                packageInfo = ActivityInfoProvider.getPackageInfo();
            }

            // init thanos base apk file
            globalEnv.baseApkPath = packageInfo.applicationInfo.sourceDir;
            globalEnv.baseApkIdentity = ApkIdentity.computeIdentity(new File(globalEnv.baseApkPath));
            // The base update version code is read from the base APK file itself, while the
            // current one comes from the context.
            globalEnv.baseUpdateVersionCode = ApkVersionUtils.getUpdateVersionCode(context, new File(globalEnv.baseApkPath));
            globalEnv.baseVersionCode = packageInfo.versionCode;
            globalEnv.baseVersionName = packageInfo.versionName;
        } catch (Throwable e) {
            ThanosLogger.error("GlobalEnv.newInstance failed: " + e.getMessage(), e);
            MethodCollector.o(27);
            return null;
        }
        MethodCollector.o(27);
        return globalEnv;
    }

    /**
     * Private, so the only instances are the ones newInstance builds.
     */
    private GlobalEnv() {

    }
}
