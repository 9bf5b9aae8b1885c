/*
 * Sets up the Application lifecycle hooks so that each one runs in ThanosApplicationInjector,
 * taken either from a hot-update APK or from the host's own classes. beforeSuperAttachBaseContext
 * calls loadThanosSdkFromHotUpdateApkIfNeed first. That method reads the stored hot-update info,
 * clear, failure and success marks and the validity checks, then either puts a ThanosClassLoader
 * over the APK into the LoadedApk or keeps the context's loader. That choice fixes sInjectorClass
 * and sSdkUpdateResult. Every later hook looks up the static method of the same name on
 * sInjectorClass by reflection, so attach must run before any other hook.
 */
package com.bytedance.thanos.hotupdate.sdkupdate;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.system.Os;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.jato.JatoCallback;
import com.bytedance.crashthanos.CrashThanosHelper;
import com.bytedance.mira.plugin.dex.memory.InMemoryDex;
import com.bytedance.thanos.ThanosApplication;
import com.bytedance.thanos.common.util.ExecutorHolder;
import com.bytedance.thanos.common.util.FileCleaner;
import com.bytedance.thanos.common.util.HotUpdateConfigStore;
import com.bytedance.thanos.common.util.LogUtils;
import com.bytedance.thanos.common.util.PerfTraceLogger;
import com.bytedance.thanos.common.util.RestartHelper;
import com.bytedance.thanos.common.util.ApkVersionUtils;
import com.bytedance.thanos.common.util.dexopt.DexOatHelper;
import com.bytedance.thanos.common.util.monitor.ErrorLogger;
import com.bytedance.thanos.hotupdate.HotUpdateException;
import com.bytedance.thanos.hotupdate.dir.HotUpdateDirUtils;
import com.bytedance.thanos.hotupdate.util.ThanosLogger;
import com.bytedance.thanos.hunter.data.ApkFileLocator;
import com.bytedance.thanos.hunter.data.HotUpdateStore;
import com.bytedance.thanos.hunter.data.ThanosCompat;
import com.bytedance.thanos.ui.activity.Dex2OatActivity;
import com.bytedance.thanos.v2.ThanosV2;
import com.bytedance.thanos.v2.util.ThanosCommonApi;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;

public class ThanosApplicationInjectorProxy {
    /**
     * Taken from the class as this loader sees it; useNewClassLoader resolves the same name again
     * through sThanosClassLoader to get the hot-update APK's copy.
     */
    private static final String CLASS_NAME_INJECTOR = ThanosApplicationInjector.class.getName();
    /**
     * The context's loader, saved before the swap; if a later step of the swap throws, the
     * fallback puts it back into LoadedApk.
     */
    private static ClassLoader sDefaultClassLoader;
    /**
     * Either the ThanosClassLoader built over the APK or simply the context's own loader.
     */
    private static ClassLoader sThanosClassLoader;
    /**
     * Target of every reflective lifecycle call; set only by useNewClassLoader or
     * useDefaultPathClassLoader, and null until one of them runs.
     */
    private static Class<?> sInjectorClass;
    /**
     * Written by beforeSuperAttachBaseContext and read again in beforeSuperOnCreate, so that order
     * of calls is needed.
     */
    private static SdkUpdateResult sSdkUpdateResult;

    /**
     * Times the SDK load with both wall-clock and uptime clocks, stores both on the app, then
     * returns whatever boolean the injector's method of the same name returns.
     */
    public static boolean beforeSuperAttachBaseContext(Application app, Context base) {
        long start = System.currentTimeMillis();
        long uptimeStart = SystemClock.uptimeMillis();

        // Must come before the reflective call below, since this is what sets sInjectorClass.
        sSdkUpdateResult = loadThanosSdkFromHotUpdateApkIfNeed(base);

        // These compat steps run here, before the injector is invoked, and only for this pair of
        // result flags.
        if (sSdkUpdateResult.hasUpdate && !sSdkUpdateResult.isNewApk) {
            ThanosApplication.setContextWrapperBase(app, base);
            ThanosApplication.compatWithHuaweiROM();
            ThanosCompat.apply(base);
        }

        // The cast below requires app to be a ThanosApplication; any other Application subclass
        // throws ClassCastException.
        long end = System.currentTimeMillis();
        long uptimeEnd = SystemClock.uptimeMillis();

        ((ThanosApplication) app).mLoadThanosSDKTimeConsuming = end - start;
        ((ThanosApplication) app).mLoadThanosSDKUptimeConsuming = uptimeEnd - uptimeStart;

        /* 回调到 ThanosApplicationInjector */
        return (boolean) invokeInjectorStaticMethod(
                "beforeSuperAttachBaseContext",
                new Class[]{Application.class, Context.class, SdkUpdateResult.class},
                new Object[]{app, base, sSdkUpdateResult});
    }

    public static void afterSuperAttachBaseContext(Application app, Context base) {
        /* 回调到 ThanosApplicationInjector */
        invokeInjectorStaticMethod(
                "afterSuperAttachBaseContext",
                new Class[]{Application.class, Context.class},
                new Object[]{app, base});
    }

    /**
     * The injector runs first; the crash helper is told of the SDK update only afterwards, and
     * only for the same flags as in attach.
     */
    public static boolean beforeSuperOnCreate(Application app) {
        /* 回调到 ThanosApplicationInjector */
        boolean isContinue = (boolean) invokeInjectorStaticMethod(
                "beforeSuperOnCreate",
                new Class[]{Application.class},
                new Object[]{app});
        if (sSdkUpdateResult.hasUpdate && !sSdkUpdateResult.isNewApk) {
            CrashThanosHelper.onSdkHotUpdated();
        }
        return isContinue;
    }

    public static void afterSuperOnCreate(Application app) {
        /* 回调到 ThanosApplicationInjector */
        invokeInjectorStaticMethod(
                "afterSuperOnCreate",
                new Class[]{Application.class},
                new Object[]{app});
    }

    /**
     * Like the other before-hooks, the boolean comes unchanged from the injector; this proxy
     * decides nothing itself.
     */
    public static boolean beforeSuperOnConfigurationChanged(Application app, Configuration newConfig) {
        /* 回调到 ThanosApplicationInjector */
        return (boolean) invokeInjectorStaticMethod(
                "beforeSuperOnConfigurationChanged",
                new Class[]{Application.class, Configuration.class},
                new Object[]{app, newConfig});
    }

    public static void afterSuperOnConfigurationChanged(Application app, Configuration newConfig) {
        /* 回调到 ThanosApplicationInjector */
        invokeInjectorStaticMethod(
                "afterSuperOnConfigurationChanged",
                new Class[]{Application.class, Configuration.class},
                new Object[]{app, newConfig});
    }

    public static boolean beforeSuperOnLowMemory(Application app) {
        /* 回调到 ThanosApplicationInjector */
        return (boolean) invokeInjectorStaticMethod(
                "beforeSuperOnLowMemory",
                new Class[]{Application.class},
                new Object[]{app});
    }

    public static void afterSuperOnLowMemory(Application app) {
        /* 回调到 ThanosApplicationInjector */
        invokeInjectorStaticMethod(
                "afterSuperOnLowMemory",
                new Class[]{Application.class},
                new Object[]{app});
    }

    public static boolean beforeSuperOnTerminate(Application app) {
        /* 回调到 ThanosApplicationInjector */
        return (boolean) invokeInjectorStaticMethod(
                "beforeSuperOnTerminate",
                new Class[]{Application.class},
                new Object[]{app});
    }

    public static void afterSuperOnTerminate(Application app) {
        /* 回调到 ThanosApplicationInjector */
        invokeInjectorStaticMethod(
                "afterSuperOnTerminate",
                new Class[]{Application.class},
                new Object[]{app});
    }

    public static boolean beforeSuperOnTrimMemory(Application app, int level) {
        /* 回调到 ThanosApplicationInjector */
        return (boolean) invokeInjectorStaticMethod(
                "beforeSuperOnTrimMemory",
                new Class[]{Application.class, int.class},
                new Object[]{app, level});
    }

    public static void afterSuperOnTrimMemory(Application app, int level) {
        /* 回调到 ThanosApplicationInjector */
        invokeInjectorStaticMethod(
                "afterSuperOnTrimMemory",
                new Class[]{Application.class, int.class},
                new Object[]{app, level});
    }

    /**
     * Resources come straight from the injector, which may live in the hot-update loader.
     */
    public static Resources callHotUpdateApplicationGetResources(Application app) {
        /* 回调到 ThanosApplicationInjector */
        return (Resources) invokeInjectorStaticMethod(
                "callHotUpdateApplicationGetResources",
                new Class[]{Application.class},
                new Object[]{app});
    }

    public static boolean isNeedCallSuperGetResources(Application app) {
        /* 回调到 ThanosApplicationInjector */
        return (boolean) invokeInjectorStaticMethod(
                "isNeedCallSuperGetResources",
                new Class[]{Application.class},
                new Object[]{app});
    }

    /**
     * Returns (true, false, null) without reading any store when the default loader is forced,
     * else (false, needHotUpdate, null) after deciding which loader to install.
     */
    private static SdkUpdateResult loadThanosSdkFromHotUpdateApkIfNeed(Context base) {
        if (ApkVersionUtils.shouldUseDefaultClassLoader()) {
            useDefaultPathClassLoader(base);
            return new SdkUpdateResult(true, false, null);
        }

        /* 读取热更信息, 取不到时再单独读取 versionCode 和 apk 名 */
        Pair<Integer, String> hotUpdateInfo = HotUpdateStore.getHotUpdateInfo();
        // Each part of the pair has its own fallback: pair (0, "a.apk") takes the version code
        // from getHotUpdateVersionCode but keeps the name "a.apk".
        int hotUpdateVersionCode = hotUpdateInfo != null ? hotUpdateInfo.first : 0;
        if (hotUpdateVersionCode <= 0) {
            hotUpdateVersionCode = HotUpdateStore.getHotUpdateVersionCode();
        }
        String hotUpdateApkName = hotUpdateInfo != null ? hotUpdateInfo.second : null;
        if (hotUpdateApkName == null) {
            hotUpdateApkName = HotUpdateStore.getHotUpdateApkName();
        }

        // Clearing needs all four conditions, so it only happens in the main process; a null name
        // skips the config store checks entirely.
        final boolean needCleanHotUpdate =
                hotUpdateApkName != null
                        && HotUpdateConfigStore.getInstance().shouldClearHotUpdate()
                        && RestartHelper.isMainProcess(base)
                        && RestartHelper.shouldClearOnRestart();

        if (needCleanHotUpdate) {

            /* 需要删除热更新目录 */
            ThanosCommonApi.clearAllHotUpdate();

            /* 同时需要设置取到的"配置"为0/null */
            hotUpdateApkName = null;
            // With the name set to null, the failure and success checks below are skipped, so
            // loadSuccessDetected stays false and needHotUpdate is false.
            hotUpdateVersionCode = 0;
        }

        /* 检查热更包是否被标记为失败 */
        boolean hotUpdateApkInvalid = false;
        // Failed records are refreshed before querying so the check uses current marks.
        if (hotUpdateApkName != null) {
            HotUpdateConfigStore.getInstance().refreshFailedRecords();
            hotUpdateApkInvalid = HotUpdateConfigStore.getInstance().isHotUpdateApkInvalid(hotUpdateApkName);
        }

        /* 再检查 load 成功标记 */
        boolean loadSuccessDetected = false;
        if (hotUpdateApkName != null) {
            HotUpdateConfigStore.getInstance().refreshSuccessMarks();
            loadSuccessDetected = HotUpdateConfigStore.getInstance().isLoadSuccess();
        }

        // Short-circuit order matters: isNeedHotUpdate, which can start dex2oat or delete
        // directories, only runs when the APK is not marked failed and a load-success mark exists.
        boolean needHotUpdate = !hotUpdateApkInvalid && loadSuccessDetected
                && isNeedHotUpdate(base, hotUpdateApkName, hotUpdateVersionCode);

        /* 新旧 Sdk 版本相同时, 不需要从热更包中 load Sdk */
        boolean skipLoadSdkFromHotUpdateApk =
                needHotUpdate && isOldNewApkThanosSdkVersionNameSame(base, hotUpdateApkName);

        // Runs even when loading the SDK is skipped; any failure here is ignored and the load goes
        // on.
        if (needHotUpdate) {
            try {
                initJato();
            } catch (Throwable e) {
            }
        }

        // If any step of the swap throws, the saved loader is restored when one was captured, and
        // the injector then comes from the context's loader.
        if (needHotUpdate && !skipLoadSdkFromHotUpdateApk) {
            try {
                // load Sdk from hot update apk
                File hotUpdateApkFile = ApkFileLocator.getHotUpdateApkFile(hotUpdateApkName);
                useNewClassLoader(base, hotUpdateApkFile);
            }catch (Throwable e){
                if (sDefaultClassLoader != null){
                    replaceLoadedApkClassLoader(sDefaultClassLoader, base);
                }
                useDefaultPathClassLoader(base);
            }
        } else {
            useDefaultPathClassLoader(base);
        }
        return new SdkUpdateResult(false, needHotUpdate, null);
    }

    /**
     * True only when the SDK version name stored for this APK equals the fixed name below; the SDK
     * is then left in the host loader.
     */
    private static boolean isOldNewApkThanosSdkVersionNameSame(Context base, String hotUpdateApkName) {
        String oldApkThanosSdkVersionName = HotUpdateConfigStore.getInstance().getThanosSdkVersionName(hotUpdateApkName, base);
        return TextUtils.equals("2.0.0-alpha.169-local", oldApkThanosSdkVersionName);
    }

    /**
     * Returns false unless the APK passes isHotUpdateValid, is not held back for a dex2oat retry
     * on API 28 or lower, and passes checkHotUpdate.
     */
    private static boolean isNeedHotUpdate(final Context context, String apkName, int versionCode) {
        boolean valid = HotUpdateStore.isHotUpdateValid(context, apkName, versionCode);
        if (!valid){
            // Invalidity is reported to the store before the retry and cleanup checks below.
            HotUpdateStore.onHotUpdateInvalid(context);
        }

        // The retry is needed only when the APK is valid, isAllDexOat holds and dex2oat is not yet
        // done for this APK.
        boolean allDexOat = HotUpdateStore.isAllDexOat(context);

        // 热更包有效但 dex2oat 尚未完成
        boolean needRetry = valid && allDexOat && !HotUpdateStore.isDex2OatDone(context, apkName);


        if (needRetry) {
            // On API 28 and lower this launch drops the update: tasks are disabled, the main
            // process opens the dex2oat screen, and valid becomes false. Above 28, valid stays
            // true, so the update can still load while dexopt starts.
            if (Build.VERSION.SDK_INT <= 28) {
                /* 禁止执行 ThanosExecuteTasks */
                ThanosV2.disableThanosExecuteTasks();

                if (RestartHelper.isMainProcess(context)) {
                    /* 启动 Dex2OatActivity 执行预编译 */
                    launchDex2oatActivity(context);
                }
                valid = false;
            } else {
                // 记录热更包路径后直接执行 dex2oat
                if (RestartHelper.isMainProcess(context)) {
                    File hotUpdateApk = ApkFileLocator.getHotUpdateApkFile(apkName);
                    if (hotUpdateApk != null && hotUpdateApk.isFile()) {
                        // The path is saved only if it is an existing regular file; dexopt is
                        // started either way.
                        HotUpdateConfigStore.getInstance().setDexOatApkPath(0L, hotUpdateApk.getAbsolutePath());
                    }
                    DexOatHelper.startDexOpt();
                    HotUpdateStore.markDex2OatStarted(context);
                }
            }
        }

        // On API 23 and lower, any false validity, including the dex2oat retry case, deletes the
        // whole hot-update directory.
        if (!valid && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M) {
            /* 只要热更包是失败的, 就清理整个缓存目录  */
            FileCleaner.deleteDir(ApkFileLocator.getHotUpdateDir(context));
        }

        if (!valid){
            return false;
        }

        return HotUpdateStore.checkHotUpdate(context);
    }

    /**
     * The activity class comes from the manifest meta-data key, or Dex2OatActivity if that is
     * missing; any lookup error, including absent metaData, also falls back to it.
     */
    private static void launchDex2oatActivity(Context base) {
        PackageManager packageManager = base.getPackageManager();
        String activityName = null;
        try {
            ApplicationInfo info = packageManager.getPackageInfo(base.getPackageName(), PackageManager.GET_META_DATA).applicationInfo;
            activityName = info.metaData.getString("THANOS_CUSTOM_DEX2OAT_ACTIVITY_NAME");
        } catch (Throwable e) {
        }
        if (activityName == null) {
            activityName = Dex2OatActivity.class.getName();
        }
        ComponentName componentName = new ComponentName(base.getPackageName(), activityName);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        // FLAG_ACTIVITY_NEW_TASK(0x10000000) | FLAG_ACTIVITY_SINGLE_TOP(0x20000000)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            // A failed start is only logged; startup continues.
            base.startActivity(intent);
        } catch (Throwable e) {
            ThanosLogger.error("start Dex2oatActivity failed.", e);
        }
    }

    /**
     * Throws on symlink or class lookup failure; the caller catches Throwable and falls back.
     */
    private static void useNewClassLoader(Context base, File apk) throws ClassNotFoundException {
        PerfTraceLogger.log("useNewClassLoader start");

        /* 给 hot update apk 做一次 "软链接" */
        File destinationApk = new File(apk.getParentFile(), "base_ext.apk");
        // An existing base_ext.apk is reused as it is; only a missing one is linked, and a link
        // failure becomes a RuntimeException.
        if (!destinationApk.exists()) {
            try {
                Os.symlink(apk.getAbsolutePath(), destinationApk.getAbsolutePath());
            } catch (Throwable throwable) {
                /* 需要做一次软链接,如果失败的话我们希望知道 */
                throw new RuntimeException(throwable);
            }
        }

        /* 创建 ThanosClassLoader */
        sThanosClassLoader = newThanosClassLoader(destinationApk.getAbsolutePath(), HotUpdateDirUtils.getNativeLibraryPath(base));
        ThanosLogger.info("initThanosClassLoader: hotUpdate apk detected, use ThanosClassLoader: " + sThanosClassLoader);

        // 替换 LoadedApk 中的 ClassLoader 为 ThanosClassLoader
        ClassLoader hostContextClassLoader = base.getClassLoader();
        // The host loader was saved just above, before this replacement; it is stored only after
        // the replacement succeeds.
        replaceLoadedApkClassLoader(sThanosClassLoader, base);

        // 从 ThanosClassLoader 中加载 ThanosApplicationInjector, 以后所有的 Application 生命周期方法都会走这里
        sDefaultClassLoader = hostContextClassLoader;
        // initialize=true runs the injector's static init inside the Thanos loader;
        // ClassNotFoundException goes to the caller's fallback.
        sInjectorClass = Class.forName(CLASS_NAME_INJECTOR, true, sThanosClassLoader);
        PerfTraceLogger.log("useNewClassLoader end");
    }

    private static ClassLoader newThanosClassLoader(String dexPath, String librarySearchPath) {
        // On API 26 to 28 (above 25, below 29) the loader starts with an empty dex path and
        // InMemoryDex loads the APK into it; other levels pass the path directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return InMemoryDex.loadInMemoryDexForClassLoader(new ThanosClassLoader("", null, librarySearchPath), dexPath);
        } else {
            return new ThanosClassLoader(dexPath, null, librarySearchPath);
        }
    }

    /**
     * Leaves sDefaultClassLoader unchanged, so an earlier saved loader stays as it was.
     */
    private static void useDefaultPathClassLoader(Context base) {
        sThanosClassLoader = base.getClassLoader();
        sInjectorClass = ThanosApplicationInjector.class;
    }

    /**
     * Reaches the innermost context, then sets LoadedApk.mClassLoader through
     * ContextImpl.mPackageInfo. A context that cannot be unwrapped only logs; missing fields or a
     * null LoadedApk throw.
     */
    private static void replaceLoadedApkClassLoader(ClassLoader classLoader, Context base) {
        Context contextImpl = getContextImpl(base);
        if (contextImpl == null) {
            ThanosLogger.warn("replaceLoadedApkClassLoader: get context impl failed: " + base);
            return;
        }

        Class contextImplClass = contextImpl.getClass();
        try {
            Field mPackageInfoField = contextImplClass.getDeclaredField("mPackageInfo");
            mPackageInfoField.setAccessible(true);

            Object loadedApk = mPackageInfoField.get(contextImpl);
            if (loadedApk == null) {
                throw new RuntimeException("replaceLoadedApkClassLoader: loadedApk == null");
            }

            //根据ContextImpl#mPackageInfo获取LoadedApk的实例，修改mClassLoader
            Field mClassLoaderField = loadedApk.getClass().getDeclaredField("mClassLoader");
            mClassLoaderField.setAccessible(true);
            mClassLoaderField.set(loadedApk, classLoader);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException("replaceLoadedApkClassLoader: failed", e);
        }
        ThanosLogger.info("replaceLoadedApkClassLoader: success");
    }

    private static Context getContextImpl(Context base) {
        // Unwraps until a non-wrapper; a null base context ends the loop and returns null.
        while (base instanceof ContextWrapper) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        return base;
    }

    /**
     * @return sInjectorClass 中 methodName 这个静态方法的返回值
     */
    private static Object invokeInjectorStaticMethod(String methodName, Class<?>[] parameterTypes, Object[] values) {
        Object result = invokeStaticMethod(sInjectorClass, methodName, parameterTypes, values);
        return result;
    }

    /**
     * 调用 clazz 中 methodName 这个静态方法
     *
     * @return 该方法的返回值
     */
    private static Object invokeStaticMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes, Object[] values) {
        Object result = null;
        try {
            // getDeclaredMethod finds only methods declared on clazz itself, not inherited ones; a
            // null parameterTypes means a no-argument method.
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            result = method.invoke(null, values);
        } catch (Exception e) {
            ThanosLogger.error("invokeStaticMethod", e);
            StringBuilder sb = new StringBuilder();
            Throwable needThrow = clearCause(e, sb);
            throw new RuntimeException(sb.toString(), needThrow);
        }
        return result;
    }

    /**
     * Looks up both classes by name through the context's loader; missing ones are skipped.
     * JatoLite.init is used over Jato.init when present, but disableClassVerify is always called
     * on Jato, and every error is swallowed.
     */
    private static void initJato() {
        // If this static is still null, getClassLoader below throws; the caller's try ignores it.
        final Context context = ThanosApplication.applicationBaseContext;

        final boolean debuggable = RestartHelper.isDebuggable();
        final ExecutorService executor = ExecutorHolder.getExecutor();

        final ClassLoader classLoader = context.getClassLoader();
        final JatoCallback callback = new JatoCallback() {
            @Override
            public void logError(String s, Throwable throwable) {
                ErrorLogger.report("thanos-error", s, throwable);
            }

            @Override
            public void log(String s) {
                LogUtils.log(s);
            }
        };

        Class<?> jatoClass = null;
        Class<?> jatoLiteClass = null;

        try {
            jatoClass = classLoader.loadClass("com.bytedance.common.jato.Jato");
        } catch (Throwable throwable) { }

        try {
            jatoLiteClass = classLoader.loadClass("com.bytedance.common.jato.JatoLite");
        } catch (Throwable throwable) { }

        if (jatoClass != null) {
            try {

                final Class<?>[] parameterTypes = new Class[]{
                        Context.class, boolean.class, JatoCallback.class, ExecutorService.class
                };
                final Object[] values = new Object[]{context, debuggable, callback, executor};

                if (jatoLiteClass != null) {
                    invokeStaticMethod(jatoLiteClass, "init", parameterTypes, values);
                } else {
                    invokeStaticMethod(jatoClass, "init", parameterTypes, values);
                }

                invokeStaticMethod(jatoClass, "disableClassVerify", null, null);
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * Walks to the root cause, appending the message of each HotUpdateException, matched by class
     * name so copies from either loader count. For RuntimeException → HotUpdateException("x") →
     * IOException, the message is "x" and IOException is returned.
     */
    private static Throwable clearCause(Throwable e, StringBuilder message) {
        if (TextUtils.equals(e.getClass().getName(), HotUpdateException.class.getName())) {
            message.append(e.getMessage());
        }
        if (e.getCause() == null) {
            return e;
        }
        return clearCause(e.getCause(), message);
    }
}
