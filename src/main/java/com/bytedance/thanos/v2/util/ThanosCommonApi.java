/*
 * Static entry points for the hot update and download workflow, all working against
 * ThanosApplication.applicationBaseContext. Heavy work, such as installing a hot update APK or
 * recompiling after a system update, is posted to the ExecutorHolder executor. Results come back
 * through callbacks, and the OTA listener runs on the main thread. Clearing hot updates either
 * deletes files at once or, when the current process is already running a hot update, only sets a
 * flag in HotUpdateConfigStore. The one piece of local state is the download speed threshold, an
 * AtomicLong that reads 0 until it is set.
 */
package com.bytedance.thanos.v2.util;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.thanos.ThanosApplication;
import com.bytedance.thanos.common.util.ExecutorHolder;
import com.bytedance.thanos.common.util.FileCleaner;
import com.bytedance.thanos.common.util.ApkVersionUtils;
import com.bytedance.thanos.common.util.HotUpdateConfigStore;
import com.bytedance.thanos.common.util.RestartHelper;
import com.bytedance.thanos.common.util.ThanosLogger;
import com.bytedance.thanos.common.util.dexopt.DexOatHelper;
import com.bytedance.thanos.hunter.FailureInfo;
import com.bytedance.thanos.hunter.bean.GlobalEnv;
import com.bytedance.thanos.hunter.bean.UpgradeResponse;
import com.bytedance.thanos.hunter.callback.IHunterCallback;
import com.bytedance.thanos.hunter.storage.ApkFileLocator;
import com.bytedance.thanos.hunter.storage.HotUpdateStore;
import com.bytedance.thanos.hunter.install.HunterInstaller;
import com.bytedance.thanos.ui.install.InstallDialogHelper;
import com.bytedance.thanos.v2.callback.ThanosTaskLifecycleCallbacks;
import com.bytedance.thanos.v2.callback.ThanosTaskLifecycleCallbacksWrapper;
import com.bytedance.thanos.v2.info.UpgradeInfo;
import com.bytedance.thanos.v2.model.ThanosTaskModel;
import com.ss.android.socialbase.downloader.downloader.h;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class ThanosCommonApi {

    /**
     * Held in an AtomicLong so that a set and a get on different threads see each other's writes
     * without locking.
     */
    private static final AtomicLong DOWNLOAD_SPEED_THRESHOLD = new AtomicLong(0);

    /**
     * Installs a hotUpdate.apk found under the thanos directory of the app's external files, with
     * a callback that only logs. The install itself runs on the executor, so this method returns
     * before the install finishes.
     */
    public static void installHotUpdateIfPossible() {
        MethodCollector.i(8);
        // 安装hotUpdate.apk.
        //判断hotUpdate.apk文件是否存在
        Context context = ThanosApplication.applicationBaseContext;
        File thanosBaseDir = context.getExternalFilesDir("thanos");
        final File hotUpdateApkFile = new File(thanosBaseDir, "hotUpdate.apk");
        // Returns quietly when no regular file exists at that path.
        if (!hotUpdateApkFile.isFile()) {
            System.out.println(hotUpdateApkFile + "不是一个可用的文件。");
            // Every return path calls MethodCollector.o with the same number that was given to i
            // on entry, keeping the pair matched.
            MethodCollector.o(8);
            return;
        }

        // Without a global environment the install cannot be started, so the method logs and
        // returns.
        final GlobalEnv globalEnv = GlobalEnv.getInstance();
        if (globalEnv == null) {
            System.out.println("globalEnv == null");
            MethodCollector.o(8);
            return;
        }

        //构造data
        UpgradeResponse.Data data = new UpgradeResponse.Data();
        // The only field filled in on the response data passed to the installer is the version
        // code read from the APK file.
        int versionCode = ApkVersionUtils.getVersionCode(context, hotUpdateApkFile);
        data.newApkUpdateVersionCode = versionCode;

        // The list holds only the logging callback, which prints each start, progress, success and
        // failure event to standard output.
        final List<IHunterCallback> callbacks = new ArrayList<>();
        IHunterCallback logCallback = new IHunterCallback() {
            private void log(String msg) {
                System.out.println("logCallback: " + msg);
            }

            @Override
            public void onProgress(Event event, Bundle bundle) {
                log("event:" + event + " progress:" + bundle);
            }

            @Override
            public void onFailed(Event event, FailureInfo failureInfo) {
                log("onFailed:" + failureInfo.getMessage() + " errorCode:" + failureInfo.errorCode + " event:" + event);
            }

            @Override
            public void onSuccess(Event event) {
                log("onSuccess:" + event);
            }

            @Override
            public void onStart(Event event, Bundle bundle) {
                log("onStart:" + event + " params:" + bundle);
            }
        };
        callbacks.add(logCallback);

        //在线程池中执行安装
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HunterInstaller.install(context, hotUpdateApkFile.getAbsolutePath()
                        , data, globalEnv, 0, false, true, callbacks);
            }
        });
        MethodCollector.o(8);
    }

    public static void pauseDownloadIfPossible(int downloadId) {
        MethodCollector.i(31);
        h.b(ThanosApplication.applicationBaseContext).a(downloadId);
        MethodCollector.o(31);
    }

    public static void resumeDownloadIfPossible(int downloadId) {
        MethodCollector.i(34);
        h.b(ThanosApplication.applicationBaseContext).c(downloadId);
        MethodCollector.o(34);
    }

    public static void cancelInExecutingThanosTaskDownloadIfPossible() {
        MethodCollector.i(121);
        // A negative id is skipped, and any error from the downloader call is swallowed.
        int downloadId = ThanosTaskModel.getInstance().getInExecutingThanosTaskDownloadId();
        try {
            if (downloadId >= 0) {
                h.b(ThanosApplication.applicationBaseContext).b(downloadId);
            }
        } catch (Throwable ignore) {
        }
        MethodCollector.o(121);
    }

    public interface OnSystemOTADexOptFinishListener {
        void onSystemOTADexOptFinish();
    }

    /**
     * 兼容系统升级之后, 热更包需要重新dexopt
     *
     * @param listener 完成回调
     */
    public static void performHotUpdateApkOptWhenSystemOTAAsync(final OnSystemOTADexOptFinishListener listener) {
        MethodCollector.i(226);
        // The steps run in order on a worker thread: old OAT files are cleared, the hot update APK
        // is compiled, and then HotUpdateStore optimizes it. The listener, if not null, is posted
        // to the main thread only after all three steps return.
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                DexOatHelper.clearOatFiles();
                DexOatHelper.compileHotUpdateApk();
                HotUpdateStore.optimizeHotUpdateApk(ThanosApplication.applicationBaseContext);
                if (listener != null) {
                    ExecutorHolder.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSystemOTADexOptFinish();
                        }
                    });
                }
            }
        });
        MethodCollector.o(226);
    }

    public static void clearAllHotUpdate() {
        MethodCollector.i(318);
        ThanosLogger.log("clearAllHotUpdate invoked.");
        // If the current process is not running a hot update, files are deleted now and the flag
        // is cleared. Otherwise nothing is deleted, and only the clear-all flag is set to true in
        // HotUpdateConfigStore.
        boolean isCurProcessAlreadyHotUpdate = ApkVersionUtils.isCurProcessAlreadyHotUpdate();
        ThanosLogger.log("clearAllHotUpdate, isCurProcessAlreadyHotUpdate: " + isCurProcessAlreadyHotUpdate);
        if (!isCurProcessAlreadyHotUpdate) {
            clearAllHotUpdateImmediately();
            markClearAllHotUpdate(false);
        } else {
            markClearAllHotUpdate(true);
        }
        MethodCollector.o(318);
    }

    public static void markClearAllHotUpdate(boolean marked) {
        MethodCollector.i(383);
        HotUpdateConfigStore.getInstance().setClearAllFlag(marked);
        ThanosLogger.log("markClearAllHotUpdate: " + marked);
        MethodCollector.o(383);
    }

    /**
     * Resets the cache directories, clears HotUpdateStore, and then deletes the hot update APK if
     * ApkFileLocator reports a path. A null path ends the method with no file deleted.
     */
    public static void clearAllHotUpdateImmediately() {
        MethodCollector.i(442);
        ThanosLogger.log("clearAllHotUpdateImmediately invoked.");
        //清除所有的资讯
        Context context = ThanosApplication.applicationBaseContext;
        // 重置目录
        resetThanosCacheDir();
        HotUpdateStore.clearStore(context);
        String framePath = ApkFileLocator.getHotUpdateApkPath(context);
        if (framePath == null) {
            MethodCollector.o(442);
            return;
        }
        File frameFile = new File(framePath);
        FileCleaner.delete(frameFile);
        MethodCollector.o(442);
    }

    public static void setHotUpdateApkBlackList(Set<String> blackList) {
        MethodCollector.i(536);
        HotUpdateConfigStore.getInstance().setHotUpdateApkBlackList(blackList);
        MethodCollector.o(536);
    }

    /**
     * Writes the hot update enabled flag as true in HotUpdateConfigStore; the disable counterpart
     * below writes false.
     */
    @Deprecated
    public static void enableThanosHotUpdatePermanent() {
        MethodCollector.i(660);
        HotUpdateConfigStore.getInstance().setHotUpdateEnabled(true);
        MethodCollector.o(660);
    }

    @Deprecated
    public static void disableThanosHotUpdatePermanent() {
        MethodCollector.i(760);
        HotUpdateConfigStore.getInstance().setHotUpdateEnabled(false);
        MethodCollector.o(760);
    }

    /**
     * There is no range check: any long, including a negative one, is stored as given.
     */
    public static void setDownloadSpeedThreshold(long threshold) {
        MethodCollector.i(857);
        DOWNLOAD_SPEED_THRESHOLD.set(threshold);
        MethodCollector.o(857);
    }

    /**
     * Returns 0 if setDownloadSpeedThreshold was never called.
     */
    public static long getDownloadSpeedThreshold() {
        MethodCollector.i(918);
        long threshold = DOWNLOAD_SPEED_THRESHOLD.get();
        MethodCollector.o(918);
        return threshold;
    }

    public static void restartApp() {
        MethodCollector.i(922);
        RestartHelper.restart(ThanosApplication.applicationBaseContext, 0);
        MethodCollector.o(922);
    }

    /**
     * Returns GlobalEnv.getInstance() as it is, which may be null; installHotUpdateIfPossible
     * checks for that case.
     */
    public static GlobalEnv getGlobalEnv() {
        MethodCollector.i(995);
        GlobalEnv globalEnv = GlobalEnv.getInstance();
        MethodCollector.o(995);
        return globalEnv;
    }

    public static void killApp() {
        MethodCollector.i(1071);
        RestartHelper.killProcess(ThanosApplication.applicationBaseContext);
        MethodCollector.o(1071);
    }

    /**
     * Shows the install dialog for the given APK. It passes whether the current task is a
     * pre-download, the source label common_api and a null last argument.
     */
    public static void overwriteInstall(File apkFile) {
        MethodCollector.i(1178);
        InstallDialogHelper.show(ThanosTaskModel.getInstance().isPreDownload(),
                ThanosApplication.applicationBaseContext, apkFile, "common_api", null);
        MethodCollector.o(1178);
    }

    /**
     * Wraps the path in a File and takes the same route as the File overload.
     */
    public static void overwriteInstall(String path) {
        MethodCollector.i(1297);
        overwriteInstall(new File(path));
        MethodCollector.o(1297);
    }

    /**
     * The locator is reset and its custom path dropped before the directories from HotUpdateStore
     * are set, and the store is then initialized against them. The installer and the task model
     * are reset last, so they start fresh against the rebuilt locations.
     */
    public static void resetThanosCacheDir() {
        MethodCollector.i(1311);
        ApkFileLocator.reset();
        ApkFileLocator.setCustomPath((String) null);
        ApkFileLocator.setDirectories(HotUpdateStore.getBaseDir(),
                HotUpdateStore.getApkDir());
        HotUpdateStore.initialize(ThanosApplication.applicationBaseContext);

        HunterInstaller.reset();
        ThanosTaskModel.getInstance().reset();
        MethodCollector.o(1311);
    }

    /**
     * Wraps the caller's callbacks and signals onTaskStart before any work. It then hands the info
     * and the wrapper to ThanosTaskExecuteUtils.
     */
    public static void handleUpgradeInfo(UpgradeInfo info, ThanosTaskLifecycleCallbacks callbacks) {
        MethodCollector.i(1465);
        ThanosTaskLifecycleCallbacksWrapper safeCallback = new ThanosTaskLifecycleCallbacksWrapper(callbacks);
        safeCallback.onTaskStart();
        ThanosTaskExecuteUtils.handleUpgradeInfo(info, safeCallback);
        MethodCollector.o(1465);
    }

    /**
     * The constructor is private because the class is only used through its static methods.
     */
    private ThanosCommonApi(){

    }
}
