/*
 * Wraps each lifecycle callback of the host superclass in before and after hooks from
 * ThanosApplicationInjectorProxy, and calls the superclass only when the before hook returns true.
 * During attachBaseContext and onCreate it records wall-clock and uptime timestamps around the
 * super calls. At the end of onCreate it turns these timestamps into cold-launch intervals and
 * reports them through EventLogger. When ApkVersionUtils reports a new APK, the start reference
 * and several durations are read by reflection from BaseEnv.BASE_APPLICATION instead of from this
 * instance. mBase is also given a value before the attach hook and cleared again before the super
 * call.
 */
package com.bytedance.thanos;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brisabex.hippo.MainApplication;
import com.bytedance.apm.agent.v2.instrumentation.AppAgent;
import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.thanos.common.report.EventLogger;
import com.bytedance.thanos.common.util.ReflectUtils.FieldReflector;
import com.bytedance.thanos.common.util.PerfTraceLogger;
import com.bytedance.thanos.common.util.ApkVersionUtils;
import com.bytedance.thanos.common.util.ApkState;
import com.bytedance.thanos.common.util.RestartHelper;
import com.bytedance.thanos.hotupdate.sdkupdate.ThanosApplicationInjectorProxy;
import com.bytedance.thanos.hotupdate.util.ThanosLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ThanosApplication extends MainApplication {

    /**
     * Both fields are written first in attachBaseContext, before any hook runs. They are volatile,
     * so other threads see the published values. getMainProcessName dereferences
     * applicationBaseContext, so calling it before attachBaseContext throws a
     * NullPointerException.
     */
    public static volatile Application application;
    public static volatile Context applicationBaseContext;

    /**
     * Timestamps come in pairs. Each *Time value is from System.currentTimeMillis, a wall clock
     * that can jump when the clock is changed. Each *Uptime value is from
     * SystemClock.uptimeMillis, which is monotonic and excludes deep sleep. A phase whose hook
     * returns false leaves its pair at 0.
     */
    private long mAttachBaseContextStartTime;
    private long mAttachBaseContextStartUptime;
    private long mHostAttachBaseContextStartTime;
    private long mHostAttachBaseContextStartUptime;

    private long mHostAttachBaseContextEndTime;
    private long mHostAttachBaseContextEndUptime;

    private long mOnCreateStartTime;
    private long mOnCreateStartUptime;

    private long mHostOnCreateStartTime;
    private long mHostOnCreateStartUptime;
    private long mHostOnCreateEndTime;
    private long mHostOnCreateEndUptime;
    private long mOnCreateEndTime;
    private long mOnCreateEndUptime;

    /**
     * Nothing in this class writes these durations; it only reads them. For a new APK, the
     * class-loader, provider and SDK durations are taken from same-named fields on
     * BaseEnv.BASE_APPLICATION instead. The receiver and local-load durations are always read from
     * this instance.
     */
    public long mInstallProvidersTimeConsuming;

    public long mInstallInrReceiversTimeConsuming;

    public long mLoadFromLocalTimeConsuming;

    public long mLoadThanosSDKTimeConsuming;

    public long mCreateOrUpdateClassLoaderTimeConsuming;

    public long mInstallProvidersUptimeConsuming;

    public long mInstallInrReceiversUptimeConsuming;

    public long mLoadFromLocalUptimeConsuming;

    public long mLoadThanosSDKUptimeConsuming;
    public long mCreateOrUpdateClassLoaderUptimeConsuming;


    /**
     * Starts true in the constructor. refreshThanosSwitchState can only turn it false, never back
     * to true.
     */
    private boolean mThanosSwitchOfCurProcess;

    public ThanosApplication() {
        MethodCollector.i(200);
        AppAgent.onTrace("<init>", true);
        mThanosSwitchOfCurProcess = true;
        AppAgent.onTrace("<init>", false);
        MethodCollector.o(200);
    }

    /**
     * Turns the Thanos switch off for the privacy service process.
     */
    private boolean refreshThanosSwitchState() {
        MethodCollector.i(1273);
        // Once the flag is false, the method returns at once without looking up the process name
        // again.
        if (!mThanosSwitchOfCurProcess) {
            MethodCollector.o(1273);
            return false;
        }
        String currentProcess = RestartHelper.getCurrentProcessName();
        // Matches on the name's suffix only. A null process name leaves the flag as it was.
        if (currentProcess != null && currentProcess.endsWith("privacyservice")) {
            mThanosSwitchOfCurProcess = false;
        }
        boolean switchState = mThanosSwitchOfCurProcess;
        MethodCollector.o(1273);
        return switchState;
    }

    /**
     * Prefers the processName from ApplicationInfo. When that is null or empty (TextUtils.isEmpty
     * covers both), it falls back to the package name, which Android uses as the default
     * main-process name.
     */
    public static String getMainProcessName() {
        MethodCollector.i(256);
        String mainProcess = applicationBaseContext.getApplicationInfo().processName;
        if (!TextUtils.isEmpty(mainProcess)) {
            MethodCollector.o(256);
            return mainProcess;
        }
        mainProcess = applicationBaseContext.getPackageName();
        MethodCollector.o(256);
        return mainProcess;
    }

    /**
     * Publishes the static references, installs MultiDex on old platforms and records start
     * timestamps. It then runs the injector's before hook. The host superclass's attachBaseContext
     * and the after hook run only if that hook returns true.
     */
    @Override
    protected void attachBaseContext(Context base) {
        MethodCollector.i(300);
        AppAgent.onTrace("attachBaseContext", true);
        application = this;
        applicationBaseContext = base;
        // Below API 21 the platform does not load secondary dex files on its own. MultiDex.install
        // is therefore called by reflection through base's class loader. A missing class or a
        // failing call is only logged, and startup continues.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                Class<?> classMultiDex = base.getClassLoader().loadClass("androidx.multidex.MultiDex");
                Method method = classMultiDex.getDeclaredMethod("install", Context.class);
                method.setAccessible(true);
                method.invoke(null, base);
            } catch (Throwable e) {
                ThanosLogger.warn("useDefaultPathClassLoader: install Multidex failed: " + e);
            }
        }
        // These timestamps are taken after the MultiDex install, so that work falls outside every
        // reported interval.
        mAttachBaseContextStartTime = System.currentTimeMillis();
        mAttachBaseContextStartUptime = SystemClock.uptimeMillis();

        // Read once here and reused by both new-APK branches of this call.
        final boolean isNewApk = ApkVersionUtils.isNewApk();

        // For a new APK, the cache fields reached through HwFrameworkFactory are reset first.
        // mBase is then pointed at base early, so the before hook can already use this object as a
        // Context.
        if (isNewApk) {
            ThanosApplication.compatWithHuaweiROM();
            ThanosApplication.setContextWrapperBase(this, base);
            ApkState.isNewApk = true;
        }

        PerfTraceLogger.log("ThanosApplication.attachBaseContext: " + (isNewApk ? "NewApk" : "OldApk"));

        // If the hook returns false, the host superclass never receives a base context here and
        // the host timestamps stay 0.
        if (ThanosApplicationInjectorProxy.beforeSuperAttachBaseContext(this, base)) {

            // ContextWrapper.attachBaseContext throws IllegalStateException when mBase is already
            // set. The early base must therefore be cleared before the super call.
            if (isNewApk) {
                ThanosApplication.setContextWrapperBase(this, null);
            }

            mHostAttachBaseContextStartTime = System.currentTimeMillis();
            mHostAttachBaseContextStartUptime = SystemClock.uptimeMillis();

            super.attachBaseContext(base);

            mHostAttachBaseContextEndTime = System.currentTimeMillis();
            mHostAttachBaseContextEndUptime = SystemClock.uptimeMillis();

            // Logs the uptime difference. For example, a start of 1000 and an end of 1250 log 250
            // ms.
            PerfTraceLogger.log("host attachBaseContext 耗时：" + (mHostAttachBaseContextEndUptime - mHostAttachBaseContextStartUptime));

            ThanosApplicationInjectorProxy.afterSuperAttachBaseContext(this, base);
        }
        AppAgent.onTrace("attachBaseContext", false);
        MethodCollector.o(300);
    }

    /**
     * Uses the same gating as attachBaseContext. The host onCreate, the after hook, the end
     * timestamps and the cold-launch report all require beforeSuperOnCreate to return true.
     */
    @Override
    public void onCreate() {
        MethodCollector.i(301);
        AppAgent.onTrace("onCreate", true);
        mOnCreateStartTime = System.currentTimeMillis();
        mOnCreateStartUptime = SystemClock.uptimeMillis();

        if (ThanosApplicationInjectorProxy.beforeSuperOnCreate(this)) {
            mHostOnCreateStartTime = System.currentTimeMillis();
            mHostOnCreateStartUptime = SystemClock.uptimeMillis();

            super.onCreate();

            mHostOnCreateEndTime = System.currentTimeMillis();
            mHostOnCreateEndUptime = SystemClock.uptimeMillis();
            PerfTraceLogger.log("host onCreate 耗时：" + (mHostOnCreateEndUptime - mHostOnCreateStartUptime));

            ThanosApplicationInjectorProxy.afterSuperOnCreate(this);

            // Taken after afterSuperOnCreate, so this end time includes the after hook.
            // cacheColdLaunchData reports that hook as the tail following the host onCreate.
            mOnCreateEndTime = System.currentTimeMillis();
            mOnCreateEndUptime = SystemClock.uptimeMillis();

            // Must come after the end timestamps, because the report subtracts them. It runs once
            // per onCreate and only on this path.
            cacheColdLaunchData();

            PerfTraceLogger.log("ThanosApp onCreate end");
        }
        AppAgent.onTrace("onCreate", false);
        MethodCollector.o(301);
    }

    /**
     * As with the other callbacks below, the host superclass sees the event only when the before
     * hook returns true. The after hook runs only after the super call.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        MethodCollector.i(339);
        if (ThanosApplicationInjectorProxy.beforeSuperOnConfigurationChanged(this, newConfig)) {
            super.onConfigurationChanged(newConfig);

            ThanosApplicationInjectorProxy.afterSuperOnConfigurationChanged(this, newConfig);
        }
        MethodCollector.o(339);
    }

    @Override
    public void onLowMemory() {
        MethodCollector.i(395);
        if (ThanosApplicationInjectorProxy.beforeSuperOnLowMemory(this)) {
            super.onLowMemory();

            ThanosApplicationInjectorProxy.afterSuperOnLowMemory(this);
        }
        MethodCollector.o(395);
    }

    @Override
    public void onTerminate() {
        MethodCollector.i(422);
        if (ThanosApplicationInjectorProxy.beforeSuperOnTerminate(this)) {
            super.onTerminate();

            ThanosApplicationInjectorProxy.afterSuperOnTerminate(this);
        }
        MethodCollector.o(422);
    }

    /**
     * The trim level is passed unchanged to both hooks and to the super call.
     */
    @Override
    public void onTrimMemory(int level) {
        MethodCollector.i(464);
        if (ThanosApplicationInjectorProxy.beforeSuperOnTrimMemory(this, level)) {
            super.onTrimMemory(level);

            ThanosApplicationInjectorProxy.afterSuperOnTrimMemory(this, level);
        }
        MethodCollector.o(464);
    }

    /**
     * Returns the host superclass's resources when the injector says the super call is needed.
     * Otherwise it returns resources from the hot-update application, obtained through the
     * injector.
     */
    @Override
    public Resources getResources() {
        MethodCollector.i(506);
        if (ThanosApplicationInjectorProxy.isNeedCallSuperGetResources(this)) {
            Resources resources = super.getResources();
            MethodCollector.o(506);
            return resources;
        }

        Resources resources = ThanosApplicationInjectorProxy.callHotUpdateApplicationGetResources(this);
        MethodCollector.o(506);
        return resources;
    }

    /**
     * For an old APK, returns this instance's own field. For a new APK, reads the same-named field
     * from BaseEnv.BASE_APPLICATION by reflection. Returns -1 when that object is null or the read
     * fails. The (long) cast unboxes the returned Object, so a null or non-Long value also throws
     * and is caught.
     */
    public long getThanosApplicationAttachBaseContextStartTime() {
        MethodCollector.i(624);
        if (!ApkVersionUtils.isNewApk()) {
            MethodCollector.o(624);
            return mAttachBaseContextStartTime;
        }
        if (BaseEnv.BASE_APPLICATION == null) {
            MethodCollector.o(624);
            return -1L;
        }
        long value;
        try {
            value = (long) FieldReflector.readField(BaseEnv.BASE_APPLICATION, "mAttachBaseContextStartTime");
        } catch (Throwable e) {
            MethodCollector.o(624);
            return -1;
        }
        MethodCollector.o(624);
        return value;
    }

    /**
     * Same lookup as above, for the attach uptime start. For an old APK it returns 0 if
     * attachBaseContext has not run.
     */
    public long getThanosApplicationAttachBaseContextStartUptime() {
        MethodCollector.i(734);
        if (!ApkVersionUtils.isNewApk()) {
            MethodCollector.o(734);
            return mAttachBaseContextStartUptime;
        }
        if (BaseEnv.BASE_APPLICATION == null) {
            MethodCollector.o(734);
            return -1L;
        }
        long value;
        try {
            value = (long) FieldReflector.readField(BaseEnv.BASE_APPLICATION, "mAttachBaseContextStartUptime");
        } catch (Throwable e) {
            MethodCollector.o(734);
            return -1;
        }
        MethodCollector.o(734);
        return value;
    }

    /**
     * Same lookup, for the onCreate wall-clock start.
     */
    public long getThanosApplicationOnCreateStartTime() {
        MethodCollector.i(822);
        if (!ApkVersionUtils.isNewApk()) {
            MethodCollector.o(822);
            return mOnCreateStartTime;
        }
        if (BaseEnv.BASE_APPLICATION == null) {
            MethodCollector.o(822);
            return -1L;
        }
        long value;
        try {
            value = (long) FieldReflector.readField(BaseEnv.BASE_APPLICATION, "mOnCreateStartTime");
        } catch (Throwable e) {
            MethodCollector.o(822);
            return -1;
        }
        MethodCollector.o(822);
        return value;
    }

    public long getThanosApplicationOnCreateStartUptime() {
        MethodCollector.i(905);
        if (!ApkVersionUtils.isNewApk()) {
            MethodCollector.o(905);
            return mOnCreateStartUptime;
        }
        if (BaseEnv.BASE_APPLICATION == null) {
            MethodCollector.o(905);
            return -1L;
        }
        long value;
        try {
            value = (long) FieldReflector.readField(BaseEnv.BASE_APPLICATION, "mOnCreateStartUptime");
        } catch (Throwable e) {
            MethodCollector.o(905);
            return -1;
        }
        MethodCollector.o(905);
        return value;
    }

    /**
     * Same lookup, for the provider-install wall-clock duration.
     */
    public long getInstallProvidersDuration() {
        MethodCollector.i(939);
        if (!ApkVersionUtils.isNewApk()) {
            MethodCollector.o(939);
            return mInstallProvidersTimeConsuming;
        }
        if (BaseEnv.BASE_APPLICATION == null) {
            MethodCollector.o(939);
            return -1L;
        }
        long value;
        try {
            value = (long) FieldReflector.readField(BaseEnv.BASE_APPLICATION, "mInstallProvidersTimeConsuming");
        } catch (Throwable e) {
            MethodCollector.o(939);
            return -1;
        }
        MethodCollector.o(939);
        return value;
    }

    /**
     * Same lookup, for the provider-install uptime duration.
     */
    public long getInstallProvidersUptimeDuration() {
        MethodCollector.i(977);
        if (!ApkVersionUtils.isNewApk()) {
            MethodCollector.o(977);
            return mInstallProvidersUptimeConsuming;
        }
        if (BaseEnv.BASE_APPLICATION == null) {
            MethodCollector.o(977);
            return -1L;
        }
        long value;
        try {
            value = (long) FieldReflector.readField(BaseEnv.BASE_APPLICATION, "mInstallProvidersUptimeConsuming");
        } catch (Throwable e) {
            MethodCollector.o(977);
            return -1;
        }
        MethodCollector.o(977);
        return value;
    }

    /**
     * Builds the cold-launch intervals and sends them in one EventLogger call. The call takes
     * eleven wall-clock values, then eleven uptime values in the same order. For a new APK, the
     * start reference and the class-loader, provider and SDK durations come from
     * BaseEnv.BASE_APPLICATION. Otherwise they come from this instance.
     */
    private void cacheColdLaunchData() {
        MethodCollector.i(1013);
        long hostAttachTimeDiff;
        long hostAttachUptimeDiff;

        long mHostAttachBaseContextStartTimeDiff;
        long mHostAttachBaseContextStartUptimeDiff;

        long mHostOnCreateStartTimeDiff;
        long mHostOnCreateStartUptimeDiff;
        long mHostOnCreateEndTimeDiff;
        long mHostOnCreateEndUptimeDiff;

        long mCreateOrUpdateClassLoaderTimeConsumingDiff;
        long mCreateOrUpdateClassLoaderUptimeConsumingDiff;
        long mInstallProvidersTimeConsumingDiff;
        long mInstallProvidersUptimeConsumingDiff;
        long mLoadThanosSDKTimeConsumingDiff;
        long mLoadThanosSDKUptimeConsumingDiff;

        // If BaseEnv.BASE_APPLICATION is null or any read throws, the method returns without
        // reporting anything.
        if (ApkVersionUtils.isNewApk()) {
            if (BaseEnv.BASE_APPLICATION == null) {
                ThanosLogger.error("baseClassLoader == null, cannot reportColdLaunchData");
                MethodCollector.o(1013);
                return;
            }
            try {
                // Wall-clock values use readField, whose failures land in the catch below. Uptime
                // values use readLongField with -1 as its fallback value.
                long oldAttachBaseContextStartTime = (long) FieldReflector.readField(BaseEnv.BASE_APPLICATION, "mAttachBaseContextStartTime");
                long oldAttachBaseContextStartUptime = FieldReflector.readLongField(BaseEnv.BASE_APPLICATION, "mAttachBaseContextStartUptime", -1L);

                mHostAttachBaseContextStartTimeDiff = mHostAttachBaseContextStartTime - oldAttachBaseContextStartTime;
                mHostAttachBaseContextStartUptimeDiff = mHostAttachBaseContextStartUptime - oldAttachBaseContextStartUptime;

                // In this branch, the launch ends at this instance's onCreate end, which includes
                // the after hook. The old-APK branch below stops at the host onCreate end instead.
                mHostOnCreateStartTimeDiff = mOnCreateEndTime - oldAttachBaseContextStartTime;
                mHostOnCreateStartUptimeDiff = mOnCreateEndUptime - oldAttachBaseContextStartUptime;

                mCreateOrUpdateClassLoaderTimeConsumingDiff = (long) FieldReflector.readField(BaseEnv.BASE_APPLICATION,
                        "mCreateOrUpdateClassLoaderTimeConsuming");
                mCreateOrUpdateClassLoaderUptimeConsumingDiff = FieldReflector.readLongField(BaseEnv.BASE_APPLICATION,
                        "mCreateOrUpdateClassLoaderUptimeConsuming", -1L);
                mInstallProvidersTimeConsumingDiff = (long) FieldReflector.readField(BaseEnv.BASE_APPLICATION,
                        "mInstallProvidersTimeConsuming");
                mInstallProvidersUptimeConsumingDiff = FieldReflector.readLongField(BaseEnv.BASE_APPLICATION,
                        "mInstallProvidersUptimeConsuming", -1L);
                mLoadThanosSDKTimeConsumingDiff = (long) FieldReflector.readField(BaseEnv.BASE_APPLICATION,
                        "mLoadThanosSDKTimeConsuming");
                mLoadThanosSDKUptimeConsumingDiff = FieldReflector.readLongField(BaseEnv.BASE_APPLICATION,
                        "mLoadThanosSDKUptimeConsuming", -1L);
            } catch (Throwable e) {
                ThanosLogger.error("cannot get old.mAttachBaseContextStartTime");
                MethodCollector.o(1013);
                return;
            }

        } else {
            // Worked example for an old APK: attach start 1000, host attach 1040 to 1300, host
            // onCreate 1310 to 1700, onCreate end 1720. These give 40 before the host attach, 260
            // inside it, 10 between the two, 390 in the host onCreate, 20 after it, and 700 from
            // attach start to host onCreate end.
            long attachBaseContextStartTime = mAttachBaseContextStartTime;

            mHostAttachBaseContextStartTimeDiff = mHostAttachBaseContextStartTime - attachBaseContextStartTime;
            mHostAttachBaseContextStartUptimeDiff = mHostAttachBaseContextStartUptime - mAttachBaseContextStartUptime;

            mHostOnCreateStartTimeDiff = mHostOnCreateEndTime - attachBaseContextStartTime;
            mHostOnCreateStartUptimeDiff = mHostOnCreateEndUptime - mAttachBaseContextStartUptime;

            mCreateOrUpdateClassLoaderTimeConsumingDiff = mCreateOrUpdateClassLoaderTimeConsuming;
            mCreateOrUpdateClassLoaderUptimeConsumingDiff = mCreateOrUpdateClassLoaderUptimeConsuming;
            mInstallProvidersTimeConsumingDiff = mInstallProvidersTimeConsuming;
            mInstallProvidersUptimeConsumingDiff = mInstallProvidersUptimeConsuming;
            mLoadThanosSDKTimeConsumingDiff = mLoadThanosSDKTimeConsuming;
            mLoadThanosSDKUptimeConsumingDiff = mLoadThanosSDKUptimeConsuming;
        }

        // These four values come from this instance's timestamps in both branches.
        hostAttachTimeDiff = mHostAttachBaseContextEndTime - mHostAttachBaseContextStartTime;
        hostAttachUptimeDiff = mHostAttachBaseContextEndUptime - mHostAttachBaseContextStartUptime;
        mHostOnCreateEndTimeDiff = mOnCreateEndTime - mHostOnCreateEndTime;
        mHostOnCreateEndUptimeDiff = mOnCreateEndUptime - mHostOnCreateEndUptime;

        // The receiver and local-load durations go in unchanged from this instance, with no
        // new-APK lookup.
        EventLogger.reportColdLaunchData(
                mHostAttachBaseContextStartTimeDiff,
                hostAttachTimeDiff,
                mHostOnCreateStartTime - mHostAttachBaseContextEndTime,
                mHostOnCreateEndTime - mHostOnCreateStartTime,
                mHostOnCreateEndTimeDiff,
                mHostOnCreateStartTimeDiff,
                mCreateOrUpdateClassLoaderTimeConsumingDiff,
                mInstallProvidersTimeConsumingDiff,
                mInstallInrReceiversTimeConsuming,
                mLoadFromLocalTimeConsuming,
                mLoadThanosSDKTimeConsumingDiff,

                mHostAttachBaseContextStartUptimeDiff,
                hostAttachUptimeDiff,
                mHostOnCreateStartUptime - mHostAttachBaseContextEndUptime,
                mHostOnCreateEndUptime - mHostOnCreateStartUptime,
                mHostOnCreateEndUptimeDiff,
                mHostOnCreateStartUptimeDiff,
                mCreateOrUpdateClassLoaderUptimeConsumingDiff,
                mInstallProvidersUptimeConsumingDiff,
                mInstallInrReceiversUptimeConsuming,
                mLoadFromLocalUptimeConsuming,
                mLoadThanosSDKUptimeConsumingDiff);
        MethodCollector.o(1013);
    }

    /**
     * Writes the ContextWrapper's mBase field; passing null clears it. Only IllegalAccessException
     * is caught and logged. Any other throwable from writeField reaches the caller.
     */
    public static void setContextWrapperBase(Application application, Context newBase) {
        MethodCollector.i(1107);
        try {
            FieldReflector.writeField(application, "mBase", newBase);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            ThanosLogger.error("setContextWrapperBase failed(in application): " + e);
        }
        MethodCollector.o(1107);
    }

    /**
     * Fetches the object returned by HwFrameworkFactory.getHwApiCacheManagerEx by reflection. It
     * turns off that object's bCanCache and USE_CACHE flags and replaces its three caches with
     * empty HashMaps. Every lookup comes before the first write, so a missing class, method or
     * field changes nothing. Any Throwable is swallowed.
     */
    public static void compatWithHuaweiROM() {
        MethodCollector.i(1155);
        try {
            Class<?> factory = Class.forName("android.common.HwFrameworkFactory");
            Method method = factory.getDeclaredMethod("getHwApiCacheManagerEx");
            method.setAccessible(true);
            Object exManager = method.invoke(null);
            Class<?> manager = exManager.getClass();
            Field fieldBCanCache = manager.getDeclaredField("bCanCache");
            Field fieldPkgInfo = manager.getDeclaredField("sPackageInfoCache");
            Field fieldPkgUid = manager.getDeclaredField("sPackageUidCache");
            Field fieldVolume = manager.getDeclaredField("sVolumeCache");
            Field fieldUserCache = manager.getDeclaredField("USE_CACHE");
            fieldBCanCache.setAccessible(true);
            fieldPkgInfo.setAccessible(true);
            fieldPkgUid.setAccessible(true);
            fieldVolume.setAccessible(true);
            fieldUserCache.setAccessible(true);
            fieldBCanCache.set(exManager, false);
            fieldPkgInfo.set(exManager, new HashMap<>());
            fieldPkgUid.set(exManager, new HashMap<>());
            fieldVolume.set(exManager, new HashMap<>());
            fieldUserCache.set(exManager, false);
        } catch (Throwable t) {
            // ignore
        }
        MethodCollector.o(1155);
    }

}
