/*
 * Hooks run around the host Application's lifecycle callbacks (attachBaseContext, onCreate,
 * onConfigurationChanged, onLowMemory, onTerminate, onTrimMemory, getResources). They decide
 * whether the original superclass call should still run or whether a hot-update application loaded
 * by ThanosLoader handles the callback instead. beforeSuperAttachBaseContext must run first. It
 * publishes the application and base context, prepares compatibility config and library paths, and
 * stores the LoaderResult in a static field that needCallSuper and every later hook read. When
 * this class was loaded by a ThanosClassLoader over base.apk, the before-hooks forward by
 * reflection to a second copy of this class loaded through a fresh class loader. The attach timing
 * fields feed the load event reported from onCreate.
 */
package com.bytedance.thanos.hotupdate.sdkupdate;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.system.Os;

import com.WindowHelper;
import com.bytedance.mira.plugin.dex.memory.InMemoryDex;
import com.bytedance.thanos.ThanosApplication;
import com.bytedance.thanos.common.EventReporter;
import com.bytedance.thanos.common.event.EventLogger;
import com.bytedance.thanos.common.util.ApkIdentity;
import com.bytedance.thanos.common.util.ApkVersionUtils;
import com.bytedance.thanos.common.util.HotUpdateConfigStore;
import com.bytedance.thanos.common.util.PerfTraceLogger;
import com.bytedance.thanos.common.util.RestartHelper;
import com.bytedance.thanos.common.util.ThanosReflectUtils;
import com.bytedance.thanos.common.util.dexopt.DexOatHelper;
import com.bytedance.thanos.common.util.reflect.AwareBitmapReflector;
import com.bytedance.thanos.common.util.reflect.FieldReflector;
import com.bytedance.thanos.hotupdate.HotUpdateException;
import com.bytedance.thanos.hotupdate.hook.ThanosInstrumentationHook;
import com.bytedance.thanos.hotupdate.loader.LoaderResult;
import com.bytedance.thanos.hotupdate.loader.ThanosLoader;
import com.bytedance.thanos.hotupdate.path.HotUpdateDirUtils;
import com.bytedance.thanos.hotupdate.runtime.ActivityThreadHolder;
import com.bytedance.thanos.hotupdate.util.ThanosLogger;
import com.bytedance.thanos.hunter.file.check.ApkSizeChecker;
import com.bytedance.thanos.hunter.storage.ApkFileLocator;
import com.bytedance.thanos.hunter.storage.HotUpdateStore;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Thanos Application 注入类
 */
public class ThanosApplicationInjector {
    /**
     * Set once by beforeSuperAttachBaseContext. While it is still null, needCallSuper returns
     * true. Status 1 or 2 records the load in HotUpdateStore, and status 2, 3 or 4 keeps the super
     * calls running.
     */
    private static LoaderResult thanosLoaderResult;

    /**
     * Wall-clock and uptime stamps taken just before and just after super.attachBaseContext.
     * reportHotUpdateLoadEvent subtracts them so that the super attach time is left out of its
     * cost. They stay 0 if the matching hook never ran.
     */
    private static long usedAppAttachBeforeTime;
    private static long usedAppAttachAfterTime;
    private static long usedAppAttachBeforeUptime;
    private static long usedAppAttachAfterUptime;

    /**
     * Loader that defined this copy of the class. It is captured at class init, and its string
     * form is searched for "/base.apk" to decide on forwarding.
     */
    private static final ClassLoader CURRENT_CLASS_LOADER = ThanosApplicationInjector.class.getClassLoader();
    private static final String CURRENT_CLASS_LOADER_STRING = CURRENT_CLASS_LOADER.toString();
    /**
     * Both are set by isNeedProxyInjectorAgain. injectorClass is the copy of this class defined by
     * the new loader, and once both are set, later calls reuse that copy without rebuilding the
     * loader.
     */
    private static Class<?> injectorClass = null;
    private static boolean needProxyInjectorAgain = false;


    /* ============= inject to attachBaseContext ============== */


    /**
     * inject to attachBaseContext
     *
     * @param application Application
     * @param baseContext Application attachBaseContext base
     * @param result      SdkUpdateResult
     * @return whether thanos application super's attachBaseContext should follow
     */
    public static boolean beforeSuperAttachBaseContext(Application application, Context baseContext, SdkUpdateResult result) {
        // make sure the current thread's context class loader is the one that loaded this class
        ClassLoader contextCL = Thread.currentThread().getContextClassLoader();
        // Resets the thread's context loader to the loader of this class, so lookups made through
        // the context loader see the same classes as this code.
        ClassLoader cl = ThanosApplicationInjector.class.getClassLoader();
        if (contextCL != cl) {
            Thread.currentThread().setContextClassLoader(cl);
        }

        // Published before any forwarding, because isNeedProxyInjectorAgain reads
        // applicationBaseContext for the library path and clearOldApplication later removes this
        // application instance.
        ThanosApplication.application = application;
        ThanosApplication.applicationBaseContext = baseContext;

        // add compat to sp for main process
        if (result.hasUpdate) {
            // Compat data is written only when an update exists, and before forwarding, so it is
            // in place for whichever copy continues.
            compatThanosSharedPreferencesInMainProcess(baseContext);

            // When forwarded, the other copy runs this whole method, including the load. This
            // copy's thanosLoaderResult then stays null.
            if (isNeedProxyInjectorAgain()) {
                return (boolean) invokeInjectorStaticMethod("beforeSuperAttachBaseContext",
                        new Class[]{Application.class, Context.class, SdkUpdateResult.class},
                        new Object[]{application, baseContext, result});
            }

            // 将热更新的 libs 路径加入当前 ClassLoader 的 native 库搜索路径
            fixThanosClassLoaderLibrarySearchPath(baseContext);
        }

        // Runs whether or not an update exists. The returned status drives needCallSuper and the
        // event report.
        thanosLoaderResult = ThanosLoader.load(baseContext, result);

        // Only status 1 or 2 marks the current load in HotUpdateStore.
        if (thanosLoaderResult.status == 2
                || thanosLoaderResult.status == 1) {

            HotUpdateStore.getUseVersion();
            HotUpdateStore.recordCurrentLoad();
        }

        // Status 1, or any status other than 2, 3 or 4, returns false: the caller skips
        // super.attachBaseContext, and no timing stamps are taken.
        if (!needCallSuper()) {
            return false;
        }

        // Start stamps are taken only when super will run. afterSuperAttachBaseContext records the
        // matching end stamps.
        usedAppAttachBeforeTime = System.currentTimeMillis();
        usedAppAttachBeforeUptime = SystemClock.uptimeMillis();

        return true;
    }

    /**
     * Looks up the static method with the same name and parameter types on injectorClass and calls
     * it. Any failure, including an exception thrown inside the target, is rethrown as a
     * RuntimeException. This requires injectorClass to be non-null, which isNeedProxyInjectorAgain
     * guarantees whenever it returns true.
     */
    private static Object invokeInjectorStaticMethod(String name, Class<?>[] paramsType, Object[] args) {
        try {
            Method method = injectorClass.getDeclaredMethod(name, paramsType);
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    /**
     * Returns the cached decision once the copy exists. Otherwise it recomputes the decision, and
     * in the forwarding case it builds the loader and the copy.
     */
    private static boolean isNeedProxyInjectorAgain() {
        if (needProxyInjectorAgain && injectorClass != null) {
            return true;
        }

        // Forwards only when both conditions hold: this class came from a ThanosClassLoader, and
        // that loader's description contains "/base.apk". Otherwise it returns false, and the
        // check is repeated on the next call.
        needProxyInjectorAgain = (CURRENT_CLASS_LOADER instanceof ThanosClassLoader) && CURRENT_CLASS_LOADER_STRING.contains("/base.apk");
        if (!needProxyInjectorAgain) {
            return false;
        }

        // The link is named base_ext.apk and sits beside the located apk. It is created only when
        // no file exists at that path, and a symlink failure aborts startup.
        File baseApk = ApkFileLocator.locateApkFile();
        // 以另一个文件名链接该 apk，供新建的 ClassLoader 加载
        File baseApkLink = new File(baseApk.getParentFile(), "base_ext.apk");
        if (!baseApkLink.exists()) {
            try {
                Os.symlink(baseApk.getAbsolutePath(), baseApkLink.getAbsolutePath());
            } catch (Throwable t) {
                throw new RuntimeException(t);
            }
        }

        // The new loader reads the link and uses the hot-update library directory. Class.forName
        // with initialize=true runs the copy's static initializers, so the copy's
        // CURRENT_CLASS_LOADER is the new loader.
        String dexFile = baseApkLink.getAbsolutePath();
        String librarySearchPath = HotUpdateDirUtils.getLibraryPath(ThanosApplication.applicationBaseContext);
        ClassLoader cl = newThanosClassLoader(dexFile, librarySearchPath);
        try {
            injectorClass = Class.forName(ThanosApplicationInjector.class.getName(), true, cl);
        } catch (ClassNotFoundException t) {
            throw new RuntimeException(t);
        }

        return true;
    }

    /**
     * On API 26 to 28 (SDK > 25 and < 29), an empty-path HotUpdateClassLoader is created and
     * InMemoryDex loads the dex from dexFile into it. Other levels open dexFile directly. In both
     * cases no parent loader is passed.
     */
    private static ClassLoader newThanosClassLoader(String dexFile, String librarySearchPath) {
        // Android O, P: load the dex in memory
        if (Build.VERSION.SDK_INT > 25 && Build.VERSION.SDK_INT < 29) {
            // empty dex path: the dex is loaded from memory below
            String dexPath = "";
            ClassLoader parentCl = new HotUpdateClassLoader(dexPath, null, librarySearchPath);
            return InMemoryDex.loadInMemoryDexForClassLoader(parentCl, dexFile);
        }
        return new HotUpdateClassLoader(dexFile, null, librarySearchPath);
    }

    /**
     * compat：如果开始更新了，则在主进程生成兼容性数据
     */
    private static void compatThanosSharedPreferencesInMainProcess(Context context) {
        // Compatibility data is prepared only in the main process. Other processes return
        // immediately.
        if (!RestartHelper.isMainProcess(context)) {
            return;
        }

        try {
            // A value of "1" means the compat step is already done. Any other non-null value also
            // skips the block below, and only null triggers migration.
            String value = ApkVersionUtils.getApkVersion(context);
            if (Objects.equals(value, "1")) {
                return;
            }

            if (value == null) {
                // The apk for the version in use must exist, and its identity must be valid;
                // otherwise startup aborts with an exception.
                int useVersion = HotUpdateStore.getUseVersion();
                File useApkFile = ApkFileLocator.locateApkFileByVersion(context, useVersion);
                if (useApkFile == null) {
                    throw new RuntimeException("legacyGetUseHotUpdateApkFile failed, useVersion: " + useVersion);
                }

                String identity = ApkIdentity.compute(useApkFile);
                if (ApkIdentity.isInvalid(identity)) {
                    throw new RuntimeException("get " + useApkFile + " 's apk identity failed.");
                }

                // save identity
                HotUpdateStore.saveIdentity(identity, useVersion);

                // A stored "1" is trusted only if checkThanosSpVersionValid confirms it. Otherwise
                // the value is reset to null, and the config and links are rebuilt.
                value = HotUpdateConfigStore.getInstance().getValue(identity);

                if (Objects.equals(value, "1")) {
                    if (!checkThanosSpVersionValid(context, value, identity)) {
                        value = null;
                    }
                }

                if (value == null) {
                    compatThanosSharedPreferencesNull2One(context, identity, useVersion);
                }
            }
        } catch (Throwable e) {
            // Every failure, including the explicit throws above, leaves
            // beforeSuperAttachBaseContext as a RuntimeException.
            throw new RuntimeException("compat ThanosSharedPreferences failed.", e);
        }
    }

    /**
     * Valid only when the value parses to an integer of at least 1 and the identity directory is a
     * directory with at least one entry. For example, "1" with one file gives true; "0", "x" or an
     * empty directory gives false.
     */
    private static boolean checkThanosSpVersionValid(Context context, String value, String identity) {
        try {
            if (Integer.parseInt(value) < 1) {
                return false;
            }
        } catch (Throwable e) {
            return false;
        }

        // A missing directory mapping for the identity counts as invalid.
        String hotUpdateDir = ApkFileLocator.getHotUpdateDirByIdentity(context, identity);
        if (hotUpdateDir == null) {
            return false;
        }

        File hotUpdateDirFile = new File(hotUpdateDir);
        if (hotUpdateDirFile.isDirectory()) {
            File[] files = hotUpdateDirFile.listFiles();
            if (files != null && files.length > 0) {
                return true;
            }
        }
        return false;
    }

    private static void compatThanosSharedPreferencesNull2One(Context context, String identity, int useVersion) {
        // First persists a fresh config built for useVersion under this identity. The directory
        // links below are then created, and the value is set to "1" last.
        HotUpdateConfigStore.getInstance().persist(identity, context, HotUpdateConfigStore.getInstance().createConfig(useVersion, context));

        // link the hot update dirs to the existing apk dirs
        String apkDir = ApkFileLocator.getApkDir(context);
        String useVersionAbsDir = ApkFileLocator.getHotUpdateDirByVersion(context, useVersion);
        String hotUpdateRootDir = ApkFileLocator.getHotUpdateRootDir(context);
        String hotUpdateDir = ApkFileLocator.getHotUpdateDirByIdentity(context, identity);
        try {
            File hotUpdateDirFile = new File(hotUpdateDir);

            // File.delete removes only a file, a link or an empty directory, so an existing
            // non-empty directory makes this throw before any link is made. The identity path is
            // removed before the root path.
            if (hotUpdateDirFile.exists() && !hotUpdateDirFile.delete()) {
                throw new RuntimeException("hotUpdateDir.exist() && !hotUpdateDir.delete()");
            }

            File hotUpdateRootDirFile = new File(hotUpdateRootDir);
            if (hotUpdateRootDirFile.exists() && !hotUpdateRootDirFile.delete()) {
                throw new RuntimeException("hotUpdateRootDir.exist() && !hotUpdateRootDir.delete()");
            }

            // Os.symlink takes (target, linkPath). The root path then points at apkDir, and the
            // identity path points at the directory of the version in use.
            Os.symlink(apkDir, hotUpdateRootDir);
            Os.symlink(useVersionAbsDir, hotUpdateDir);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }

        // Written only after both links succeed. If linking fails, the value stays null, and the
        // migration runs again on the next start.
        HotUpdateConfigStore.getInstance().setValue(identity, "1");
    }

    private static void fixThanosClassLoaderLibrarySearchPath(Context context) {
        // The class loader's native search path is patched only when ApkSizeChecker.compareSize of
        // the dex path against the library path is positive. Any patch failure is swallowed,
        // leaving the original search path.
        String hotUpdaDexPath = HotUpdateDirUtils.getDexPath(context);
        String libraryPath = HotUpdateDirUtils.getLibraryPath(context);
        int compareSize = ApkSizeChecker.compareSize(hotUpdaDexPath, libraryPath);
        if (compareSize > 0) {
            try {
                ClassLoader loader = context.getClassLoader();
                HotUpdateDirUtils.patchLibrarySearchPath(context, loader, HotUpdateDirUtils.getLibraryPath(context));
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * 是否需要继续走 Thanos.super(), 在beforeSuperAttachBaseContext生效前调用永远返回true
     */
    private static boolean needCallSuper() {
        // Returns false only for a non-null result whose status is not 2, 3 or 4, for example
        // status 1. In that case beforeSuperOnCreate drives the loaded application instead of the
        // superclass.
        return thanosLoaderResult == null
                || thanosLoaderResult.status == 4
                || thanosLoaderResult.status == 2
                || thanosLoaderResult.status == 3;
    }


    /* ============= inject to attachBaseContext ============== */


    /**
     * 记录 super.attachBaseContext 结束的时间
     */
    public static void afterSuperAttachBaseContext(Application application, Context base) {
        // This hook does not forward, so the end stamps land in this copy's fields.
        usedAppAttachAfterTime = System.currentTimeMillis();
        usedAppAttachAfterUptime = SystemClock.uptimeMillis();
    }


    /* ============= inject to onCreate ============== */


    /**
     * 动态打开: app.onCreate()
     *
     * @return 是否调用app.super.onCreate()
     */
    public static boolean beforeSuperOnCreate(Application application) {
        // Forwarding comes first, so the copy's loader result decides onCreate.
        if (isNeedProxyInjectorAgain()) {
            return (boolean) invokeInjectorStaticMethod("beforeSuperOnCreate",
                    new Class[]{Application.class},
                    new Object[]{application});
        }

        // Normal path: report the load event, log where the apk came from, and let super.onCreate
        // run.
        if (needCallSuper()) {
            reportHotUpdateLoadEvent(application);

            if (ApkVersionUtils.isHotUpdateEnabled()) {
                // Logs the part of the code path after "/files/". For example,
                // ".../files/v2/base.apk" is logged as "v2/base.apk".
                ThanosLogger.info("load apk from:" + application.getPackageCodePath().split("/files/")[1]
                        + " process = " + RestartHelper.getProcessName());
            } else {
                ThanosLogger.info("load from oldApk, process = " + RestartHelper.getProcessName());
            }

            return true;
        }

        // Take-over path. The order matters: prepare, drop the old application from
        // ActivityThread, install the new initial application, install content providers, then run
        // the new application's onCreate. Returning false skips the old super.onCreate.
        PerfTraceLogger.trace("oldThanosApp onCreate start");

        ThanosLoader.beforeOldOnCreate();

        // 从 ActivityThread 的 mAllApplications 中移除旧的 Application
        clearOldApplication();

        ThanosLoader.replaceInitialApplication();

        PerfTraceLogger.trace("oldThanosApp onCreate replaceInitialApplication");

        // Provider installation is timed on both clocks and stored on the application. The cast
        // requires the application to be a ThanosApplication.
        long installProvidersStartTime = System.currentTimeMillis();
        long installProvidersStartUptime = SystemClock.uptimeMillis();
        ThanosLoader.installContentProviders();
        long installProvidersEndTime = System.currentTimeMillis();
        long installProvidersEndUptime = SystemClock.uptimeMillis();
        ThanosApplication application1 = (ThanosApplication) application;
        application1.mInstallProvidersTimeConsuming = (installProvidersEndTime - installProvidersStartTime);
        application1.mInstallProvidersUptimeConsuming = (installProvidersEndUptime - installProvidersStartUptime);

        PerfTraceLogger.trace("oldThanosApp onCreate installContentProviders");

        ThanosLoader.callNewApplicationOnCreate();

        PerfTraceLogger.trace("oldThanosApp onCreate callNewApplicationOnCreate");
        return false;
    }

    private static void clearOldApplication() {
        // Reads ActivityThread.mAllApplications by reflection and removes the stored application
        // by equals. A failure is logged and startup continues.
        Object activityThread = ActivityThreadHolder.get();
        try {
            List<Object> allApplications = (List<Object>) FieldReflector.getField(activityThread, "mAllApplications", true);
            allApplications.remove(ThanosApplication.application);
            ThanosLogger.info("clearOldApplication: " + ThanosApplication.application + ", cur mAllApplications: " + allApplications);
        } catch (Throwable e) {
            ThanosLogger.error("clearOldApplication failed: catch exception.", e);
        }
    }

    private static void reportHotUpdateLoadEvent(Application application) {
        // Only status 2 and 4 produce an event. Other statuses report nothing.
        if (thanosLoaderResult.status != 2 && thanosLoaderResult.status != 4) {
            return;
        }
        String processName = RestartHelper.getProcessName();
        ThanosApplication thanosApplication = (ThanosApplication) application;
        long appCreateTime = System.currentTimeMillis() - thanosApplication.getThanosApplicationAttachBaseContextStartTime();
        final long thanosApplicationAttachBaseContextStartUptime = thanosApplication.getThanosApplicationAttachBaseContextStartUptime();
        // -1 marks an unknown start uptime, and the cost calculations below treat a negative part
        // as unusable.
        long appCreateUptime = thanosApplicationAttachBaseContextStartUptime < 0 ? -1 : (SystemClock.uptimeMillis() - thanosApplicationAttachBaseContextStartUptime);
        final long appBaseContextTake = usedAppAttachAfterTime - usedAppAttachBeforeTime;
        final long appBaseContextUptimeTake = usedAppAttachAfterUptime - usedAppAttachBeforeUptime;
        final long gapBetweenBaseContextAndOnCreateTake = thanosApplication.getThanosApplicationOnCreateStartTime() - usedAppAttachAfterTime;
        final long thanosApplicationOnCreateStartUptime = thanosApplication.getThanosApplicationOnCreateStartUptime();
        final long gapBetweenBaseContextAndOnCreateUptimeTake = thanosApplicationOnCreateStartUptime < 0 ? -1 : (thanosApplicationOnCreateStartUptime - usedAppAttachAfterUptime);
        // The cost is the time since attach start, minus the super attach time, minus the gap
        // between the end of attach and the start of onCreate. For example, uptime 500 − 200 − 50
        // gives 250. If any uptime part is negative, wall-clock values are used instead. The event
        // carries the loader error wrapped in a HotUpdateException.
        if (thanosLoaderResult.status == 4) {
            // prefer uptime when every part of it is known
            long cost = appCreateUptime >= 0 && appBaseContextUptimeTake >= 0 && gapBetweenBaseContextAndOnCreateUptimeTake >= 0
                    ? appCreateUptime - appBaseContextUptimeTake - gapBetweenBaseContextAndOnCreateUptimeTake
                    : appCreateTime - appBaseContextTake - gapBetweenBaseContextAndOnCreateTake;
            EventLogger.reportEvent(
                    HotUpdateStore.getUseVersion(),
                    0,
                    cost,
                    processName,
                    0, "hot update load failed!",
                    new HotUpdateException("hot update load failed!", thanosLoaderResult.error));
        } else if (thanosLoaderResult.status == 2) {
            long installProvidersTakes = thanosApplication.getInstallProvidersDuration();
            long installProvidersUptimeTakes = thanosApplication.getInstallProvidersUptimeDuration();

            // Same as the failure case, but provider install time is also subtracted. For example,
            // 500 − 200 − 30 − 50 gives 220. The event is reported with 1 and no error.
            long cost = appCreateUptime >= 0 && appBaseContextUptimeTake >= 0 && gapBetweenBaseContextAndOnCreateUptimeTake >= 0 && installProvidersUptimeTakes >= 0
                    ? appCreateUptime - appBaseContextUptimeTake - installProvidersUptimeTakes - gapBetweenBaseContextAndOnCreateUptimeTake
                    : appCreateTime - appBaseContextTake - installProvidersTakes - gapBetweenBaseContextAndOnCreateTake;
            EventLogger.reportEvent(HotUpdateStore.getUseVersion(), 1, cost, processName,
                    -1, null, null);
        }
    }

    /**
     * 动态打开: app.onCreate()
     */
    public static void afterSuperOnCreate(Application application) {
        // 先立即把日志等上报一次
        EventReporter.getInstance().flush();

        // Device and platform fixes apply only when hot update is enabled. In the main process,
        // the method waits up to 5000 ms for the config store before starting dex optimization.
        if (ApkVersionUtils.isHotUpdateEnabled()) {
            fixAndroidSLaunchingActivities(application);
            fixHonorAwareBitmapCacherApplication(application);
            ThanosInstrumentationHook.install();
            cleanUpNubiaXmlCacheControllerIfNubia();

            if (RestartHelper.isMainProcess(application)) {
                HotUpdateConfigStore.getInstance().waitForReady(application, 5000L);
                DexOatHelper.optimize(application);
            }
        }
    }

    /**
     * 在 nubia 机型上清空并停用 ActivityThread 中的 mXmlCacheController
     */
    private static void cleanUpNubiaXmlCacheControllerIfNubia() {
        // The brand match is case-sensitive and requires the substring "nubia".
        if (Build.BRAND == null || !Build.BRAND.contains("nubia")) {
            return;
        }

        Object activityThread = ActivityThreadHolder.get();
        try {
            // A missing controller ends the method quietly. The steps below clear both caches,
            // turn off the cache flags, and replace the write and preload tasks with a no-op
            // runnable plus a fresh main-looper handler, so later posts do nothing.
            Object xmlCacheController = FieldReflector.getField(activityThread, "mXmlCacheController", true);
            if (xmlCacheController == null) return;
            Map<?, ?> mDataMap = (Map<?, ?>) FieldReflector.getField(xmlCacheController, "mDataMap", true);
            if (mDataMap != null) {
                mDataMap.clear();
            }

            Map<?, ?> mCacheMap = (Map<?, ?>) FieldReflector.getField(xmlCacheController, "mCacheMap", true);
            if (mCacheMap != null) {
                mCacheMap.clear();
            }

            Runnable nopRunnable = new Runnable() {
                @Override
                public void run() {
                    // nop
                }
            };
            FieldReflector.setField(xmlCacheController, "mIsCacheEnabled", Boolean.FALSE, true);
            FieldReflector.setField(xmlCacheController, "mIsFirst", Boolean.FALSE, true);
            FieldReflector.setField(xmlCacheController, "mWriteFileRunnable", nopRunnable, true);
            FieldReflector.setField(xmlCacheController, "mPreloadRunnable", nopRunnable, true);
            FieldReflector.setField(xmlCacheController, "mHandler", new Handler(Looper.getMainLooper()), true);
        } catch (Throwable throwable) {
            // Any reflection failure is logged and startup continues.
            WindowHelper.logError("ThanosApplicationInject", "disableNubiaXmlCacheController: failed.", throwable);
        }
    }

    /**
     * inject to onConfigurationChanged
     *
     * @param application Application
     * @param newConfig   Configuration
     * @return whether thanos application super's onConfigurationChanged should follow
     */
    public static boolean beforeSuperOnConfigurationChanged(Application application, Configuration newConfig) {
        // Forwarding comes first, then the same needCallSuper rule: the superclass callback runs
        // unless the loaded application took over.
        if (isNeedProxyInjectorAgain()) {
            return (boolean) invokeInjectorStaticMethod("beforeSuperOnConfigurationChanged",
                    new Class[]{Application.class, Configuration.class},
                    new Object[]{application, newConfig});
        }

        return needCallSuper();
    }

    /**
     * Nothing runs after the superclass call, and this hook does not forward.
     */
    public static void afterSuperOnConfigurationChanged(Application application, Configuration newConfig) {
    }


    /* ============= inject to onLowMemory ============== */


    /**
     * inject to onLowMemory
     *
     * @param application Application
     * @return whether thanos application super's onLowMemory should follow
     */
    public static boolean beforeSuperOnLowMemory(Application application) {
        // Same forward-then-needCallSuper rule as onConfigurationChanged.
        if (isNeedProxyInjectorAgain()) {
            return (boolean) invokeInjectorStaticMethod("beforeSuperOnLowMemory",
                    new Class[]{Application.class},
                    new Object[]{application});
        }

        return needCallSuper();
    }

    public static void afterSuperOnLowMemory(Application application) {

    }


    /* ============= inject to onTerminate ============== */


    /**
     * inject to onTerminate
     *
     * @param application Application
     * @return whether thanos application super's onTerminate should follow
     */
    public static boolean beforeSuperOnTerminate(Application application) {
        // Same forward-then-needCallSuper rule as onConfigurationChanged.
        if (isNeedProxyInjectorAgain()) {
            return (boolean) invokeInjectorStaticMethod("beforeSuperOnTerminate",
                    new Class[]{Application.class},
                    new Object[]{application});
        }

        return needCallSuper();
    }

    public static void afterSuperOnTerminate(Application application) {

    }


    /* ============= inject to onTrimMemory ============== */


    /**
     * inject to onTrimMemory
     *
     * @param application Application
     * @param level       The context of the trim, giving a hint of the amount of trimming the application may like to perform.
     * @return whether thanos application super's onTrimMemory should follow
     */
    public static boolean beforeSuperOnTrimMemory(Application application, int level) {
        // The int level is boxed into the argument array, and the int.class parameter type lets
        // reflection match the primitive signature.
        if (isNeedProxyInjectorAgain()) {
            return (boolean) invokeInjectorStaticMethod("beforeSuperOnTrimMemory",
                    new Class[]{Application.class, int.class},
                    new Object[]{application, level});
        }

        return needCallSuper();
    }

    public static void afterSuperOnTrimMemory(Application application, int level) {

    }


    /* ============= inject to getResources ============== */


    public static boolean isNeedCallSuperGetResources(Application application) {
        // Forwarding comes first, then needCallSuper, as for the lifecycle callbacks.
        if (isNeedProxyInjectorAgain()) {
            return (boolean) invokeInjectorStaticMethod("isNeedCallSuperGetResources",
                    new Class[]{Application.class},
                    new Object[]{application});
        }

        return needCallSuper();
    }

    public static Resources callHotUpdateApplicationGetResources(Application application) {
        if (isNeedProxyInjectorAgain()) {
            return (Resources) invokeInjectorStaticMethod("callHotUpdateApplicationGetResources",
                    new Class[]{Application.class},
                    new Object[]{application});
        }

        // Resources come from ThanosLoader rather than from the superclass.
        return ThanosLoader.getHotUpdateResources();
    }

    private static void fixHonorAwareBitmapCacherApplication(Application application) {
        try {
            // Found by name at runtime; where the class does not exist, the exception is swallowed
            // and nothing changes. Otherwise the default instance's mApplication is replaced with
            // the given application, and both the old and new values are logged.
            Class<?> awareBitmapCacherClazz = Class.forName("android.graphics.AwareBitmapCacher");
            Object awareBitmapCacher = AwareBitmapReflector.invokeStatic(awareBitmapCacherClazz, "getDefault", new Object[0]);
            Application originApplication = (Application) FieldReflector.getField(awareBitmapCacher, "mApplication");
            FieldReflector.setField(awareBitmapCacher, "mApplication", application);
            ThanosLogger.info("ThanosApplicationInject",
                    "replace AwareBitmapCacher application, origin: " + originApplication + ", target: " + application);
        } catch (Throwable t) {
        }
    }

    private static void fixAndroidSLaunchingActivities(Context context) {
        // Runs only on SDK 31 and 32 (above R, below 33) with hot update enabled.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R || Build.VERSION.SDK_INT >= 33 || !ApkVersionUtils.isHotUpdateEnabled()) {
            return;
        }

        Object activityThread = ThanosReflectUtils.getActivityThread(context);
        try {
            Map<?, ?> mLaunchingActivities = (Map<?, ?>) FieldReflector.getField(activityThread, "mLaunchingActivities", true);
            // With no pending launches there is nothing to patch.
            if (mLaunchingActivities == null || mLaunchingActivities.isEmpty()) {
                return;
            }

            Object packageInfo = ThanosReflectUtils.getPackageInfo(context);
            ApplicationInfo applicationInfo = context.getApplicationInfo();

            // Copying the values into a HashSet removes duplicates and lets the loop modify each
            // record without iterating the live map. Each record gets the context's package info
            // and ApplicationInfo, and failures are swallowed.
            HashSet<Object> hashSet = new HashSet<>(mLaunchingActivities.values());
            for (Object activityClientRecord : hashSet) {
                FieldReflector.setField(activityClientRecord, "packageInfo", packageInfo);
                ((ActivityInfo) FieldReflector.getField(activityClientRecord, "activityInfo")).applicationInfo = applicationInfo;
            }
        } catch (Throwable t) {
        }
    }

    public static void setContextWrapperBase(Application application, Context newBase) {
        try {
            // Writes ContextWrapper.mBase by reflection, so the base can be replaced even after
            // attachBaseContext has set it. Failures are logged, not thrown.
            Field field = ContextWrapper.class.getDeclaredField("mBase");
            field.setAccessible(true);
            field.set(application, newBase);
        } catch (Exception e) {
            ThanosLogger.error("setContextWrapperBase failed", e);
        }
    }

}
