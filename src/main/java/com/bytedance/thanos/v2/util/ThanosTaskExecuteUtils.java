/*
 * Runs one upgrade task from end to end: it applies task settings to the shared HunterConfig and
 * HunterClient, optionally requests upgrade info, lets the lifecycle callbacks pick one
 * UpgradeInfo, and then moves it through download, patch synthesis, a move into the ready
 * directory, and installation. Progress is kept in the ThanosTaskModel singleton, and a later call
 * with the same upgrade info enters the switch in handleUpgradeInfo at the saved step and falls
 * through to the remaining steps. The user-facing prompts share one static InteractiveController.
 * Its result is read as soon as each callback returns, so callbacks must set it before returning.
 * Outcomes are reported through onTaskStop with a status code, a message and a detail code.
 */
package com.bytedance.thanos.v2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.thanos.ThanosApplication;
import com.bytedance.thanos.common.statistics.PatchStatisticsReporter;
import com.bytedance.thanos.common.util.ApkIdentity;
import com.bytedance.thanos.common.util.FileCleaner;
import com.bytedance.thanos.common.util.HotUpdateConfigStore;
import com.bytedance.thanos.common.util.ThanosLogger;
import com.bytedance.thanos.common.util.ThanosNetworkUtils;
import com.bytedance.thanos.hotupdate.util.ActivityInfoProvider;
import com.bytedance.thanos.hunter.FailureInfo;
import com.bytedance.thanos.hunter.config.HunterConfig;
import com.bytedance.thanos.hunter.patch.PatchSynthesizer;
import com.bytedance.thanos.hunter.bean.GlobalEnv;
import com.bytedance.thanos.hunter.bean.UpgradeResponse;
import com.bytedance.thanos.hunter.download.ThanosDownloader;
import com.bytedance.thanos.hunter.storage.ApkFileLocator;
import com.bytedance.thanos.hunter.storage.HotUpdateStore;
import com.bytedance.thanos.hunter.install.HunterInstaller;
import com.bytedance.thanos.hunter.install.check.ApkSizeChecker;
import com.bytedance.thanos.hunter.client.HunterClient;
import com.bytedance.thanos.v2.callback.ProgressListenerWrapper;
import com.bytedance.thanos.v2.callback.ThanosDownloadListener;
import com.bytedance.thanos.v2.callback.ThanosTaskLifecycleCallbacksWrapper;
import com.bytedance.thanos.v2.controller.InteractiveController;
import com.bytedance.thanos.v2.controller.SelectPackageController;
import com.bytedance.thanos.v2.info.PatchInfo;
import com.bytedance.thanos.v2.info.UpgradeInfo;
import com.bytedance.thanos.v2.info.UpgradeInfoListCarrier;
import com.bytedance.thanos.v2.model.ThanosTaskModel;
import com.bytedance.thanos.v2.task.HandleSingleUpgradeInfoTask;
import com.bytedance.thanos.v2.task.UpgradeHandleTask;
import com.bytedance.thanos.v2.task.UpgradeRequestAndHandleTask;

import java.io.File;

/**
 * 用于执行 ThanosTask
 */
public class ThanosTaskExecuteUtils {
    // 通用的交互控制器
    private static final InteractiveController COMMON_INTERACTIVE_CONTROLLER = new InteractiveController();
    /**
     * Holds the persisted selection, saved step, file paths and flags. All entry points read and
     * write this single instance, along with the static step counters below.
     */
    private static final ThanosTaskModel THANOS_TASK_MODEL = ThanosTaskModel.getInstance();
    /**
     * This is read once when the class initializes, so ThanosApplication.applicationBaseContext
     * must already be assigned by the time this class is first used.
     */
    private static final Context APPLICATION_BASE_CONTEXT = ThanosApplication.applicationBaseContext;

    // 升级信息处理共计步骤
    private static Integer sAllHandleStepCount = null;

    // 升级信息处理进行步骤
    private static Integer sCurHandleStepIndex = 0;

    /**
     * 执行请求 upgradeInfo 任务及后续流程
     */
    public static void startUpgradeRequestAndHandleTask(
            UpgradeRequestAndHandleTask requestAndHandleTask,
            ThanosTaskLifecycleCallbacksWrapper taskLifecycleCallbacksWrapper) {
        // 请求前，先配置一遍 hunter 的 config
        if (!TextUtils.isEmpty(requestAndHandleTask.onlineDomain)) {
            // Only non-empty values are written to the global HunterConfig. An empty or null field
            // leaves the current setting as it is.
            HunterConfig.setOnlineDomain(requestAndHandleTask.onlineDomain);
        }

        if (!TextUtils.isEmpty(requestAndHandleTask.boeDomain)) {
            HunterConfig.setBoeDomain(requestAndHandleTask.boeDomain);
        }

        if (!TextUtils.isEmpty(requestAndHandleTask.requestUpdatePath)) {
            HunterConfig.setRequestUpdatePath(requestAndHandleTask.requestUpdatePath);
        }

        if (!TextUtils.isEmpty(requestAndHandleTask.uploadEntryInfoPath)) {
            HunterConfig.setUploadEntryInfoPath(requestAndHandleTask.uploadEntryInfoPath);
        }

        // 设置自定义请求参数
        if (requestAndHandleTask.customRequestParams != null) {
            // The params are stored on the client singleton. A null value keeps whatever params an
            // earlier task set.
            HunterClient.getInstance().customRequestParams = requestAndHandleTask.customRequestParams;
        }

        // 获取当前 apk 信息
        GlobalEnv globalEnv = GlobalEnv.getInstance();
        // Without the current APK environment no request can be built. The failure is reported
        // with code 10001 and the task stops with detail 0.
        if (globalEnv == null) {
            HunterClient.getInstance().reportResult(null, null, new FailureInfo("apkinfo == null", 10001));
            taskLifecycleCallbacksWrapper.onTaskStop(
                    4096,
                    "request update info failed: getCurrentApkInfo failed.",
                    0, "request update info failed: getCurrentApkInfo failed.");
            return;
        }

        // 如果上次补丁应用失败的基准 base Apk版本 与 当前 base apk 版本一致，则强制要求全量更新
        if (THANOS_TASK_MODEL.getLastPatchFailedBaseVersionCode() == globalEnv.curVersionCode) {
            // The model records the base version whose patch last failed (see markPatchFailed in
            // handleUpgradeInfo). For example, if the patch failed on base 100 and the app is
            // still on 100, only a full APK is requested so the same patch is not tried again.
            requestAndHandleTask.forceRequestFullApk(true);
        }

        // 是否使用 boe 服务
        HunterConfig.useBoeService = requestAndHandleTask.useBoeService;

        // 请求升级信息
        UpgradeResponse response = null;
        // Any Throwable from the request ends the task here with detail 1 and does not propagate.
        try {
            response = HunterClient.getInstance().requestUpgradeInfo(APPLICATION_BASE_CONTEXT);
        } catch (Throwable t) {
            FailureInfo failureInfo = null;
            // Only a FailureInfo carries structured failure data. Any other throwable is reported
            // with a null FailureInfo, and its text goes only into the stop message.
            if (t instanceof FailureInfo) {
                failureInfo = (FailureInfo) t;
            }
            HunterClient.getInstance().reportResult(globalEnv, null, failureInfo);
            taskLifecycleCallbacksWrapper.onTaskStop(
                    4096,
                    "request update info failed: " + t, 1, t.getMessage());
            return;
        }

        // A null response gets its own report code, 10003, and detail 2.
        if (response == null) {
            HunterClient.getInstance().reportResult(globalEnv, null, new FailureInfo("response == null", 10003));
            taskLifecycleCallbacksWrapper.onTaskStop(
                    4096,
                    "request update info failed: response == null",
                    2, "response is null");
            return;
        }

        // 请求结果为无对应更新或出错
        if (response.data == null ||
                response.code != 1) {
            // A missing data section and a code other than 1 are handled alike. The cache dir is
            // cleared and the task stops with status 4097 and detail -1, so no leftovers from an
            // earlier upgrade survive.
            HunterClient.getInstance().reportResult(globalEnv, response,
                    new FailureInfo("response.data == null or response.code != 1", 10004));
            ThanosCommonApi.resetThanosCacheDir();
            taskLifecycleCallbacksWrapper.onTaskStop(
                    4097,
                    "hunterResponse.data == null or response.code != 1, response: " +
                            GsonUtils.toPrettyFormatJson(response),
                    -1, null);
            return;
        }

        // 请求结果有对应升级信息
        UpgradeHandleTask handleTask;
        try {
            // A parse failure is reported with 10007 and stops with detail 3. The pretty-printed
            // response goes into the message to help diagnosis.
            handleTask = UpgradeHandleTask.parseFromUpgradeResponse(response);
        } catch (Throwable t) {
            HunterClient.getInstance().reportResult(globalEnv, response, new FailureInfo("转换HunterResponse 为 UpgradeHandlTask失败", 10007));
            taskLifecycleCallbacksWrapper.onTaskStop(
                    4096,
                    "request update info failed: response: " +
                            GsonUtils.toPrettyFormatJson(response) + ", exception: " + t,
                    3, t.getMessage());
            return;
        }

        // The request is reported as successful before any handling starts. Later download,
        // synthesis or install failures are reported by their own paths.
        HunterClient.getInstance().reportResult(globalEnv, response, null);

        // Handling continues on the calling thread, so this method returns only after the whole
        // task has stopped.
        startUpgradeHandleTask(handleTask, taskLifecycleCallbacksWrapper);
    }

    /**
     * 执行单纯的升级信息处理任务
     */
    public static void startUpgradeHandleTask(
            UpgradeHandleTask handleTask,
            ThanosTaskLifecycleCallbacksWrapper taskLifecycleCallbacksWrapper) {
        // 升级处理前，先配置一遍 hunter 的 config
        if (!TextUtils.isEmpty(handleTask.onlineDomain)) {
            // This applies the same settings as the request path, except requestUpdatePath,
            // because no upgrade request is made from here.
            HunterConfig.setOnlineDomain(handleTask.onlineDomain);
        }

        if (!TextUtils.isEmpty(handleTask.boeDomain)) {
            HunterConfig.setBoeDomain(handleTask.boeDomain);
        }

        if (!TextUtils.isEmpty(handleTask.uploadEntryInfoPath)) {
            HunterConfig.setUploadEntryInfoPath(handleTask.uploadEntryInfoPath);
        }

        // 设置自定义请求参数
        if (handleTask.customRequestParams != null) {
            HunterClient.getInstance().customRequestParams = handleTask.customRequestParams;
        }

        // 是否使用 boe 服务
        HunterConfig.useBoeService = handleTask.useBoeService;

        // Both null and empty lists count as "no upgrade": the cache dir is reset and the task
        // ends with status 8193 and detail -1.
        if (handleTask.upgradeInfoList == null || handleTask.upgradeInfoList.isEmpty()) {
            // 本次请求无对应升级信息
            ThanosCommonApi.resetThanosCacheDir();
            taskLifecycleCallbacksWrapper.onTaskStop(
                    8193,
                    "upgradeInfoList is empty, task finished",
                    -1, null);
            return;
        } else {
            // 本次请求有对应升级信息
            SelectPackageController selectPackageController = new SelectPackageController();
            // The callback receives a fresh SelectPackageController and must set both the
            // interactive result and the selected info before it returns, because both are read
            // right afterwards.
            taskLifecycleCallbacksWrapper.onSelectUpgrade(
                    handleTask.useCustomRule,
                    new UpgradeInfoListCarrier(handleTask.upgradeInfoList),
                    selectPackageController);
            // Any result other than 1 counts as a user cancel (detail 16777216). This check comes
            // before the null check, so a cancel with no selection still reports as a cancel.
            if (selectPackageController.getInteractiveResult() != 1) {
                taskLifecycleCallbacksWrapper.onTaskStop(
                        8194,
                        "selected upgrade info is invalid",
                        16777216,
                        "task was canceled by user when onSelectUpgrade");
                return;
            }

            UpgradeInfo selectedUpgradeInfo = selectPackageController.getSelectedUpgradeInfo();
            // A confirmed choice with no info gets a separate detail, 16777217.
            if (selectedUpgradeInfo == null) {
                taskLifecycleCallbacksWrapper.onTaskStop(
                        8194,
                        "selected upgrade info is invalid",
                        16777217,
                        "selectedUpgradeInfo is null");
                return;
            }

            // From this point on, the request-driven, list-driven and single-info entry points all
            // share the same step machine.
            handleUpgradeInfo(selectedUpgradeInfo, taskLifecycleCallbacksWrapper);
        }
    }

    /**
     * 执行单独的升级信息处理任务
     */
    public static void startHandleSingleUpgradeInfo(
            HandleSingleUpgradeInfoTask handleTask,
            ThanosTaskLifecycleCallbacksWrapper taskLifecycleCallbacksWrapper) {
        // 升级处理前，先配置一遍 hunter 的 config
        if (!TextUtils.isEmpty(handleTask.onlineDomain)) {
            // This applies the same config as startUpgradeHandleTask. The single info is used as
            // given, and no selection callback is made.
            HunterConfig.setOnlineDomain(handleTask.onlineDomain);
        }

        if (!TextUtils.isEmpty(handleTask.boeDomain)) {
            HunterConfig.setBoeDomain(handleTask.boeDomain);
        }

        if (!TextUtils.isEmpty(handleTask.uploadEntryInfoPath)) {
            HunterConfig.setUploadEntryInfoPath(handleTask.uploadEntryInfoPath);
        }

        // 设置自定义请求参数
        if (handleTask.customRequestParams != null) {
            HunterClient.getInstance().customRequestParams = handleTask.customRequestParams;
        }

        // 是否使用 boe 服务
        HunterConfig.useBoeService = handleTask.useBoeService;

        UpgradeInfo upgradeInfo = handleTask.singleUpgradeInfo;
        if (upgradeInfo == null) {
            // Unlike the null selection in startUpgradeHandleTask, this path also clears the cache
            // dir. The status is 8193 and the detail is 16777217.
            ThanosCommonApi.resetThanosCacheDir();
            taskLifecycleCallbacksWrapper.onTaskStop(
                    8193,
                    "upgrade info == null",
                    16777217,
                    "selected upgrade info is null");
            return;
        }

        handleUpgradeInfo(upgradeInfo, taskLifecycleCallbacksWrapper);
    }

    /**
     * 升级信息处理
     */
    public static void handleUpgradeInfo(UpgradeInfo selectedUpgradeInfo,
                                         ThanosTaskLifecycleCallbacksWrapper taskLifecycleCallbacksWrapper) {
        /**
         * 根据已保存的升级信息处理步骤，执行对应的升级信息处理流程
         * NOTICE: 这里使用 switch 穿透从后续步骤开始执行升级信息处理流程
         */
        // 检查一下缓存的东西，是否与当前请求得到的升级信息一致
        int savedHandleStep = checkAndGetSavedUpgradeInfoHandleStep(selectedUpgradeInfo);

        // 每次处理升级信息时重置步骤计数
        sAllHandleStepCount = null;
        // Counters are reset on every entry, including the re-entries made by
        // resetCacheAndReHandleUpgradeInfo, so progress totals never carry over from an abandoned
        // attempt.
        sCurHandleStepIndex = 0;

        // 下载文件
        File downloadedFile = null;

        // 全量 Apk 文件, 用来生成 ready apk
        File fullApkFile = null;

        // ready apk 文件
        File readyApkFile = null;

        // ready apk 的标识
        String readyApkIdentity = null;

        // The cases have no break until step 4, so a saved step of 2 runs synthesis, the ready-apk
        // move and install, and a step of 0 runs everything. Locals set by an earlier case are
        // reused, and a case entered directly reloads what it needs from the model.
        switch (savedHandleStep) {
            // A fresh start clears cached files and persists the selection first. That way
            // checkAndGetSavedUpgradeInfoHandleStep can later match it and resume.
            case 0:
                /**
                 * 开始处理升级信息
                 */
                ThanosCommonApi.resetThanosCacheDir();

                // 记录升级信息
                THANOS_TASK_MODEL.saveSelectedUpgradeInfo(selectedUpgradeInfo);

                // 标记准备下载
                THANOS_TASK_MODEL.markPrepareToDownload();
            // This step also asks the user and may be cancelled. A null file means
            // downloadFileIfNeed has already called onTaskStop.
            case 1:
                // 1. 下载文件
                downloadedFile = downloadFileIfNeed(selectedUpgradeInfo,
                        taskLifecycleCallbacksWrapper);
                if (downloadedFile == null) {
                    return;
                }
                // The downloaded file path is recorded so a resumed run entering at case 2 or 3
                // can find it.
                THANOS_TASK_MODEL.markDownloadFileFinished(downloadedFile);
            case 2:
                // 2. 合成 full apk （如果下载文件类型为补丁需要合成，否则下载文件已为 full apk）
                if (downloadedFile == null) {
                    // When entering at case 2, the file comes from the model. If it is gone, the
                    // saved state is unusable and the whole flow restarts from a reset model.
                    downloadedFile = THANOS_TASK_MODEL.getSavedDownloadedFile();
                    if (downloadedFile == null) {
                        // 如果不存在说明有外部清除了数据
                        resetCacheAndReHandleUpgradeInfo(selectedUpgradeInfo,
                                taskLifecycleCallbacksWrapper);
                        return;
                    }
                }

                // Patch downloads must be synthesized into a full APK. Any other download is
                // treated as the full APK itself.
                if (selectedUpgradeInfo.isDownloadFilePatch()) {
                    PatchResult patchResult = patch(
                            selectedUpgradeInfo, downloadedFile,
                            taskLifecycleCallbacksWrapper);
                    fullApkFile = patchResult.fullApkFile;

                    // A null full APK means synthesis did not produce output. The detail code
                    // decides between a user cancel, a dead end, and falling back to a full
                    // download.
                    if (fullApkFile == null) {
                        // 合成失败
                        if (patchResult.detailCode == 50331649) {
                            // 被用户取消
                            taskLifecycleCallbacksWrapper.onTaskStop(
                                    8196,
                                    "task was canceled by user when onPrepareToSynthesize",
                                    50331649,
                                    "user canceled when onPrepareToSynthesize");
                            return;
                        } else if (selectedUpgradeInfo.apkInfo == null) {
                            // 合成失败，并且没有全量 Apk 的下载信息，任务无法继续
                            THANOS_TASK_MODEL.markPatchFailed(
                                    selectedUpgradeInfo.patchInfo.baseApkVersionCode);
                            // Recording the failing base version makes the next request, in
                            // startUpgradeRequestAndHandleTask, ask for a full APK when the app is
                            // still on that base.
                            taskLifecycleCallbacksWrapper.onTaskStop(
                                    8196,
                                    "task failed: patch failed and no full apk download url exists.",
                                    patchResult.detailCode, patchResult.detailMessage);
                            return;
                        } else {
                            // 合成失败，转为进行全量升级
                            selectedUpgradeInfo.forceFullApk(true);
                            // This mutates the same UpgradeInfo to use its full-APK download,
                            // clears the model, and re-enters handleUpgradeInfo, which then
                            // downloads the full APK.
                            resetCacheAndReHandleUpgradeInfo(selectedUpgradeInfo,
                                    taskLifecycleCallbacksWrapper);
                            return;
                        }
                    }
                } else {
                    fullApkFile = downloadedFile;
                }
                // The full APK path is recorded so that entering at case 3 can continue without
                // redoing synthesis.
                THANOS_TASK_MODEL.markFullApkObtained(fullApkFile);
            case 3:
                // 3. 读取合成出的 full apk 并移动位置至 ready apk 目录，作为最终交付物
                if (downloadedFile == null) {
                    // A null here is tolerated, because the downloaded file is only needed for the
                    // optional patch cleanup below.
                    downloadedFile = THANOS_TASK_MODEL.getSavedDownloadedFile();
                    // 此处无需判空，没关系
                }

                // Once a full APK exists, the patch file is no longer needed. A full-APK download
                // is not deleted, because it is itself the file about to be moved.
                if (downloadedFile != null && selectedUpgradeInfo.isDownloadFilePatch()) {
                    FileCleaner.clean(downloadedFile);
                }

                if (fullApkFile == null) {
                    // When entering at case 3, the full APK path must come from the model, and a
                    // missing path forces a full restart.
                    fullApkFile = THANOS_TASK_MODEL.getSavedFullApkFile();
                    if (fullApkFile == null) {
                        resetCacheAndReHandleUpgradeInfo(selectedUpgradeInfo,
                                taskLifecycleCallbacksWrapper);
                        return;
                    }
                }

                // The target lives in the ready-apk directory and is named by generateNewApkName,
                // so the same upgrade info maps to the same ready path.
                File newReadyApkFile = new File(ApkFileLocator.getReadyApkDir(APPLICATION_BASE_CONTEXT,
                        false), selectedUpgradeInfo.generateNewApkName());
                // Any stale file at the target is removed before the move.
                FileCleaner.clean(newReadyApkFile);
                // renameTo moves the file rather than copying it, so the full APK path is invalid
                // after success and later steps use readyApkFile.
                if (!fullApkFile.renameTo(newReadyApkFile)) {
                    taskLifecycleCallbacksWrapper.onTaskStop(
                            8197,
                            "task failed: rename new apk to ready dir failed.",
                            -1, null);
                    return;
                } else {
                    readyApkFile = newReadyApkFile;
                }

                // The identity is computed from the moved file. It is persisted so that entering
                // at case 4 and the hot-update install can locate the APK by identity.
                String newReadyApkIdentity = ApkIdentity.getIdentity(newReadyApkFile);
                if (ApkIdentity.isInvalid(newReadyApkIdentity)) {
                    taskLifecycleCallbacksWrapper.onTaskStop(
                            8197,
                            "task failed: get ready apk identity failed.",
                            -1, null);
                    return;
                }
                THANOS_TASK_MODEL.markInProgressingReadyApkIdentity(newReadyApkIdentity);
                readyApkIdentity = newReadyApkIdentity;

                // 表示 full apk 已经准备完成
                ThanosLogger.info("thanos-v2", "start report release complete event, ready apk file: " + readyApkFile);
                // Release completion is reported as soon as the ready APK exists, before any
                // install attempt.
                HunterClient.getInstance().reportReleaseComplete(readyApkFile.getAbsolutePath());

                THANOS_TASK_MODEL.markReady(newReadyApkFile);
            // When entering at case 4, readyApkFile can stay null. Hot update copes with that by
            // looking in the installed hot-update dir, while overwrite install restarts.
            case 4:
                if (readyApkFile == null) {
                    readyApkFile = THANOS_TASK_MODEL.getReadyApkFile();
                    // 此处无需判空
                }

                if (readyApkIdentity == null) {
                    // The identity is required for both install types, so a missing one restarts
                    // the flow.
                    readyApkIdentity = THANOS_TASK_MODEL.getInProgressingReadyApkIdentity();
                    if (readyApkIdentity == null) {
                        resetCacheAndReHandleUpgradeInfo(selectedUpgradeInfo,
                                taskLifecycleCallbacksWrapper);
                        return;
                    }
                }

                // 4. 移交安装，如果是预下载则直接结束
                int upgradeType = selectedUpgradeInfo.upgradeType;
                int effectiveMode = selectedUpgradeInfo.effectiveMode;
                // Upgrade type 2 goes to hot-update install and type 1 to overwrite install. Any
                // other value ends the task with 8198 after all files are prepared.
                if (upgradeType == 2) {
                    executeHotUpdateInstall(readyApkFile, readyApkIdentity,
                            selectedUpgradeInfo, taskLifecycleCallbacksWrapper);
                } else if (upgradeType == 1) {
                    if (readyApkFile == null) {
                        resetCacheAndReHandleUpgradeInfo(selectedUpgradeInfo,
                                taskLifecycleCallbacksWrapper);
                        return;
                    }
                    executeOverwriteInstall(effectiveMode,
                            selectedUpgradeInfo.getNewApkVersionCode(),
                            readyApkFile, taskLifecycleCallbacksWrapper);
                } else {
                    taskLifecycleCallbacksWrapper.onTaskStop(
                            8198,
                            "task finished: unknown upgradeType: " + upgradeType,
                            -1, null);
                    return;
                }
                break;
            // A step value with no case restarts from a clean model, which re-reads the step on
            // the next entry.
            default:
                // 未知的处理步骤，清除缓存后重新处理
                resetCacheAndReHandleUpgradeInfo(selectedUpgradeInfo,
                        taskLifecycleCallbacksWrapper);
                break;
        }
    }

    /**
     * This handles missing or inconsistent persisted artifacts: it clears the model and step
     * counters, then runs handleUpgradeInfo again on the same call stack with the same info.
     */
    private static void resetCacheAndReHandleUpgradeInfo(
            UpgradeInfo selectedUpgradeInfo,
            ThanosTaskLifecycleCallbacksWrapper taskLifecycleCallbacksWrapper) {
        THANOS_TASK_MODEL.reset();
        sAllHandleStepCount = null;
        sCurHandleStepIndex = 0;
        handleUpgradeInfo(selectedUpgradeInfo, taskLifecycleCallbacksWrapper);
    }

    /**
     * 执行热更安装
     */
    private static void executeHotUpdateInstall(File readyApkFile,
                                                String readyApkIdentity,
                                                UpgradeInfo selectedUpgradeInfo,
                                                ThanosTaskLifecycleCallbacksWrapper taskLifecycleCallbacksWrapper) {
        // If a previous run already installed this hot update, the install block is skipped and
        // only the effect handling below runs again.
        if (!THANOS_TASK_MODEL.isHotUpdateAlreadyInstalled()) {
            File f = readyApkFile;

            // 此时可能已经被安装过一次了，那么刚才的 readyApkFile 可能意外为 null
            if (f == null) {
                // With no ready file, the already-installed copy is used: base.apk in the
                // hot-update dir named by the identity, but only if HunterInstaller accepts that
                // identity.
                if (HunterInstaller.canInstallHotUpdate(readyApkIdentity)) {
                    String hotUpdateApkPath = ApkFileLocator.getHotUpdateDir(
                            APPLICATION_BASE_CONTEXT, readyApkIdentity) + "/base.apk";
                    f = new File(hotUpdateApkPath);
                }
            }

            // The file must exist as a regular file. If it does not, the saved state is stale and
            // the flow restarts.
            if (f == null || !f.isFile()) {
                resetCacheAndReHandleUpgradeInfo(selectedUpgradeInfo,
                        taskLifecycleCallbacksWrapper);
                return;
            }

            // If any compatibility or size check fails, the hot update is refused outright with
            // detail 67108874.
            if (isNeedForceOverwriteInstall(f)) {
                taskLifecycleCallbacksWrapper.onTaskStop(
                        8201,
                        "task finished, hotupdate install failed",
                        67108874,
                        "热更安装失败：兼容检测未通过");
                return;
            }

            int newVersionCode = selectedUpgradeInfo.getNewApkVersionCode();
            InteractiveController controller = COMMON_INTERACTIVE_CONTROLLER;
            // The shared controller is reused here, so its result reflects this prompt only if the
            // callback sets it again.
            taskLifecycleCallbacksWrapper.onPrepareToHotUpdateInstall(newVersionCode, controller);
            if (controller.getInteractiveResult() != 1) {
                taskLifecycleCallbacksWrapper.onTaskStop(
                        8201,
                        "task canceled by user when prepare to hot update",
                        67108865,
                        null);
                return;
            }

            int curApkVersionCode;
            try {
                Context applicationBaseContext = ThanosApplication.applicationBaseContext;
                // The installed package's versionCode is passed to the installer alongside the
                // running hot-update version from ActivityInfoProvider.
                curApkVersionCode = applicationBaseContext.getPackageManager()
                        .getPackageInfo(applicationBaseContext.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                taskLifecycleCallbacksWrapper.onTaskStop(
                        8201,
                        "get current apk version failed when install hotupdate.",
                        67108866,
                        null);
                return;
            }

            int curHotUpdateVersionCode = ActivityInfoProvider.getInstance().versionCode;

            // Install is taskStep 2. If no earlier step set the total, it becomes 1, so a run that
            // resumes straight into install reports step 1 of 1.
            calculateAllHandleStepCountAndIncreaseCurStepIndex(selectedUpgradeInfo, 2);
            ProgressListenerWrapper progressListener = controller.getProgressListenerWrapper();
            setAllHandleStepCountAndCurHandleStepIndexToListener(progressListener);

            // 热更安装
            HunterInstaller.installHotUpdate(newVersionCode, curApkVersionCode,
                    curHotUpdateVersionCode, 1
                    , f == null ? null : f.getAbsolutePath(),
                    progressListener);
            // The end code is read as soon as installHotUpdate returns, and 3 is the only success
            // value. For example, an end code of 5 becomes detail 67108869 (5 + 67108864).
            int ret = progressListener.getEndCode();
            if (ret != 3) {
                taskLifecycleCallbacksWrapper.onTaskStop(
                        8201,
                        "task finished, hotupdate install failed",
                        ret + 67108864, null);
                return;
            }
        }

        // The flag is set before the effect handling, so if marking the restart effect fails, a
        // rerun skips the install and retries only the marking.
        THANOS_TASK_MODEL.markHotUpdateAlreadyInstalled();

        // Effective mode 2 means restart-to-apply, and the version and identity are stored in
        // HotUpdateStore. Any other mode only marks the pre-download as finished and stops with
        // 8200.
        if (selectedUpgradeInfo.effectiveMode == 2) {
            // 重启生效
            boolean ret = HotUpdateStore.markRestartEffect(
                    selectedUpgradeInfo.getNewApkVersionCode(), readyApkIdentity);
            if (!ret) {
                taskLifecycleCallbacksWrapper.onTaskStop(
                        8201,
                        "task finished, hotupdate install failed: mark restart effect failed",
                        67108875,
                        "mark restart effect failed");
                return;
            }
            // onHotUpdateInstalled fires only on the restart path, and always before the final
            // onTaskStop.
            taskLifecycleCallbacksWrapper.onHotUpdateInstalled();

            taskLifecycleCallbacksWrapper.onTaskStop(
                    8199,
                    "hot update will take effect after restart",
                    -1, null);
        } else {
            THANOS_TASK_MODEL.markPreDownloadFinished();

            taskLifecycleCallbacksWrapper.onTaskStop(
                    8200,
                    "hot update has been installed, but will not take effect temporarily, versionCode: " +
                            selectedUpgradeInfo.getNewApkVersionCode(),
                    -1, null);
        }
    }

    /**
     * Returns true, which blocks hot update, unless all four conditions hold: Hunter is enabled,
     * the size is acceptable, the hot-update limit for this identity is at most 0, and the APK is
     * auto-stub compatible with the base. A missing GlobalEnv also returns true.
     */
    private static boolean isNeedForceOverwriteInstall(File readyApkFile) {
        File initializeBaseApkFile;
        int userFatalError = HotUpdateConfigStore.getInstance().getHotUpdateLimit(
                APPLICATION_BASE_CONTEXT, ApkIdentity.getIdentity(readyApkFile));
        GlobalEnv globalEnv = GlobalEnv.getInstance();

        boolean autoStubCompat, isSizeAcceptable;

        if (globalEnv == null) {
            return true;
        }

        initializeBaseApkFile = new File(globalEnv.baseApkPath);
        // Compatibility is judged between the base APK the app was installed from and the
        // candidate ready APK.
        autoStubCompat = ThanosAutoStubUtils.isAutoStubCompat(initializeBaseApkFile,
                readyApkFile);

        boolean enabled = HunterConfig.isEnabled();
        // The size check runs only when Hunter is enabled, because of the short-circuiting &&.
        isSizeAcceptable = enabled && ApkSizeChecker.isSizeAcceptable(readyApkFile);

        // For example, with the config enabled, an acceptable size, compatibility true and a limit
        // of 1, the method returns true and install is refused.
        return !(enabled && isSizeAcceptable && userFatalError <= 0 && autoStubCompat);
    }

    /**
     * 执行全量覆盖安装
     */
    private static void executeOverwriteInstall(int effectiveMode, int newVersionCode,
                                                File readyApkFile,
                                                ThanosTaskLifecycleCallbacksWrapper taskLifecycleCallbacksWrapper) {
        // Overwrite install is not done here. In mode 2 the ready path is handed to the callback,
        // which owns the install, and the task stops with 8202. Other modes stop with 8203 and
        // keep the APK as a pre-download.
        if (effectiveMode == 2) {
            taskLifecycleCallbacksWrapper.onReadyToOverwriteInstall(
                    readyApkFile.getAbsolutePath());

            taskLifecycleCallbacksWrapper.onTaskStop(
                    8202,
                    "task finished: after onPrepareToOverwriteInstall. effectiveMode: " +
                            effectiveMode,
                    -1, null);
        } else {
            taskLifecycleCallbacksWrapper.onTaskStop(
                    8203,
                    "task finished: after onPrepareToOverwriteInstall. effectiveMode: " +
                            effectiveMode,
                    -1, null);

            // Here the model is marked after onTaskStop, whereas the hot-update path marks before
            // stopping.
            THANOS_TASK_MODEL.markPreDownloadFinished();
        }
    }

    /**
     * Returns the saved step only when a saved selection exists, isSameUpgradeInfoTo reports a
     * match, and the step passes isCorrectThanosTaskStep. Every other case returns 0, which makes
     * handleUpgradeInfo start over.
     */
    private static int checkAndGetSavedUpgradeInfoHandleStep(
            UpgradeInfo selectedUpgradeInfo) {
        UpgradeInfo savedSelectedUpgradeInfo = THANOS_TASK_MODEL.getSavedSelectedUpgradeInfo();

        StringBuilder resultDescriptionBuilde = new StringBuilder();
        boolean sameUpgradeInfo =
                savedSelectedUpgradeInfo != null &&
                        savedSelectedUpgradeInfo.isSameUpgradeInfoTo(selectedUpgradeInfo,
                                resultDescriptionBuilde);

        if (sameUpgradeInfo) {
            // 相同则获取当前步骤并开始处理
            int savedStep = THANOS_TASK_MODEL.getSavedCurStep();
            // A corrupt or unknown saved step falls back to 0 instead of resuming at an arbitrary
            // point.
            if (ThanosTaskModel.UpgradeInfoHandleCommonStep.isCorrectThanosTaskStep(savedStep)) {
                return savedStep;
            } else {
                return 0;
            }
        } else {
            // 不同则重新开始整个升级流程
            resultDescriptionBuilde.length();

            return 0;
        }
    }

    /**
     * This copies the static counters onto the listener. It must run after
     * calculateAllHandleStepCountAndIncreaseCurStepIndex so the listener sees the current step.
     */
    private static void setAllHandleStepCountAndCurHandleStepIndexToListener(
            ProgressListenerWrapper listenerWrapper) {
        listenerWrapper.setAllHandleStepCount(sAllHandleStepCount);
        listenerWrapper.setCurHandleStepIndex(sCurHandleStepIndex);
    }

    /**
     * The total is fixed by the first step actually run after the counters are reset. Step 0
     * counts download, plus synthesis for a patch, plus install for hot update. Step 1 counts
     * synthesis, plus install for hot update. Step 2 counts install only. For example, a
     * hot-update patch that starts at download reports steps 1, 2 and 3 of 3, while an overwrite
     * full-APK download reports 1 of 1.
     */
    private static void calculateAllHandleStepCountAndIncreaseCurStepIndex(
            UpgradeInfo selectedUpgradeInfo, int taskStep) {
        if (sAllHandleStepCount == null) {
            if (taskStep == 0) {
                // 根据升级信息，计算本次升级的全部步骤
                sAllHandleStepCount = 1; // 1次下载任务

                if (selectedUpgradeInfo.isDownloadFilePatch()) {
                    sAllHandleStepCount += 1; // 1次合成任务
                }

                if (selectedUpgradeInfo.upgradeType == 2) {
                    sAllHandleStepCount += 1; // 1次安装任务
                }
            } else if (taskStep == 1) {
                sAllHandleStepCount = 1; // 1次合成任务
                if (selectedUpgradeInfo.upgradeType == 2) {
                    sAllHandleStepCount += 1; // 1次安装任务
                }
            } else {
                sAllHandleStepCount = 1; // 1次安装任务
            }
        }

        // The index grows on every call, even when the total was already set.
        sCurHandleStepIndex += 1;
    }

    /**
     * 判断是否需要下载文件，如果需要则下载文件
     */
    private static File downloadFileIfNeed(UpgradeInfo upgradeInfo,
                                           ThanosTaskLifecycleCallbacksWrapper taskLifecycleCallbacksWrapper) {
        // 检查网络
        Context context = APPLICATION_BASE_CONTEXT;

        // Wi-Fi availability is only passed to the prompt. This method does not block downloads on
        // it.
        boolean wifiAvailable = ThanosNetworkUtils.isWifiAvailable(context);

        // 获取已下载的文件长度
        ThanosDownloader downloader = new ThanosDownloader();
        String downloadDir = ApkFileLocator.getDownloadDir(context, false);

        // Partially downloaded data for the same URL counts toward the remaining size. For
        // example, a 50 MB file with 20 MB already on disk prompts for 30 MB.
        long downloadedFileSize = downloader.getDownloadedLength(upgradeInfo.getDownloadUrl(),
                downloadDir);

        long remainingDownloadFileSize =
                upgradeInfo.getDownloadFileInfo().fileLength - downloadedFileSize;

        InteractiveController interactiveController = COMMON_INTERACTIVE_CONTROLLER;
        taskLifecycleCallbacksWrapper.onPrepareToDownload(
                wifiAvailable, remainingDownloadFileSize, interactiveController);

        // Any result other than 1 cancels with detail 33554433. The null return tells
        // handleUpgradeInfo that the stop has already been reported.
        if (interactiveController.getInteractiveResult() != 1) {
            taskLifecycleCallbacksWrapper.onTaskStop(
                    8195,
                    "task was canceled by user when onPrepareToDownload",
                    33554433, "user canceled when onPrepareToDownload");
            return null;
        }

        // Download is taskStep 0, so on a fresh run this is where the full step total is computed.
        calculateAllHandleStepCountAndIncreaseCurStepIndex(upgradeInfo, 0);

        // 下载文件
        ProgressListenerWrapper progressListener = interactiveController.getProgressListenerWrapper();
        setAllHandleStepCountAndCurHandleStepIndexToListener(progressListener);

        ThanosDownloadListener downloadListener = new ThanosDownloadListener(progressListener);

        String downFilename = upgradeInfo.generateDownloadFileName();

        // This array is shared with the listener and later passed to reportDownloadResult. A
        // failure to start writes code 20001 and the exception message into slots 1 and 2.
        String[] downloadResultForStatistics = downloadListener.getDownloadResultArray();

        // The listener's monitor is held from before startDownload until the result leaves 0. wait
        // releases it while blocked, and the loop rechecks the result after every wakeup.
        synchronized (downloadListener) {
            // Only effective mode 1 starts the download as already confirmed.
            boolean downloadConfirmed = upgradeInfo.effectiveMode == 1;

            try {
                int downloadId = downloader.startDownload(downloadConfirmed, true, downFilename,
                        downloadDir, downloadListener, upgradeInfo.getDownloadUrl(),
                        upgradeInfo.getDownloadFileMD5(), upgradeInfo.getBackupDownloadUrls());
                // The download id is persisted so the running download can be identified from the
                // model.
                THANOS_TASK_MODEL.saveInExecutingThanosTaskDownloadId(downloadId);
            } catch (Throwable t) {
                downloadResultForStatistics[1] = String.valueOf(20001);
                downloadResultForStatistics[2] = t.getMessage();
            }

            while (downloadListener.getDownloadResult() == 0) {
                try {
                    // An interrupt is only printed, and the wait resumes until a result arrives.
                    downloadListener.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Statistics use the patch type for patch downloads and 1 otherwise, and are sent whether
        // the download succeeded or failed.
        downloader.reportDownloadResult(GlobalEnv.getInstance(),
                upgradeInfo.getNewApkVersionCode(),
                upgradeInfo.isDownloadFilePatch() ? upgradeInfo.patchInfo.patchType : 1,
                upgradeInfo.effectiveMode,
                downloadResultForStatistics);

        File f = new File(downloadDir, downFilename);

        // A result of 1 is success. Anything else stops with the listener's end code offset by
        // 33554432, for example end code 4 becomes 33554436, and the method returns null.
        if (downloadListener.getDownloadResult() == 1) {
            taskLifecycleCallbacksWrapper.onDownloadFinished(f.getAbsolutePath());
        } else {
            taskLifecycleCallbacksWrapper.onTaskStop(
                    8195,
                    "task stopped: download failed.",
                    progressListener.getEndCode() + 33554432,
                    progressListener.getEndMessage());
            f = null;
        }

        return f;
    }

    /**
     * 尝试对补丁文件进行合成，如果成功回调给监听者，并打点上报合成结果
     *
     * @param downloadFile                  下载下来的补丁文件
     * @param taskLifecycleCallbacksWrapper 合成成功后回调给监听者
     */
    private static PatchResult patch(UpgradeInfo upgradeInfo,
                                     File downloadFile,
                                     ThanosTaskLifecycleCallbacksWrapper taskLifecycleCallbacksWrapper) {
        // This cancel detail, 50331649, is the value handleUpgradeInfo checks to tell a user
        // cancel apart from a synthesis failure.
        InteractiveController interactiveController = COMMON_INTERACTIVE_CONTROLLER;
        taskLifecycleCallbacksWrapper.onPrepareToSynthesize(interactiveController);
        if (interactiveController
                .getInteractiveResult() != 1) {
            return new PatchResult(null,
                    50331649,
                    "user canceled when onPrepareToSynthesize");
        }

        // Synthesis is taskStep 1. It sets the total only when the run resumed past download.
        calculateAllHandleStepCountAndIncreaseCurStepIndex(upgradeInfo, 1);

        // 合成文件
        ProgressListenerWrapper progressListener = interactiveController.getProgressListenerWrapper();
        setAllHandleStepCountAndCurHandleStepIndexToListener(progressListener);

        PatchInfo patchInfo = upgradeInfo.patchInfo;

        // The output is written next to the patch, under the name from generateNewApkName, which
        // is the same name later used in the ready dir.
        PatchSynthesizer.PatchSynthesizeResult patchSynthesizeResult = PatchSynthesizer.
                synthesize(upgradeInfo.userID, patchInfo,
                        downloadFile.getAbsolutePath(),
                        new File(downloadFile.getParent(), upgradeInfo.generateNewApkName()).getAbsolutePath(),
                        progressListener);

        // An empty output path means failure. The detail is the listener's end code plus 50331648,
        // and sizes are reported in MB as bytes / 1024 / 1024, so 10485760 bytes becomes 10.0.
        if (TextUtils.isEmpty(patchSynthesizeResult.outputPath)) {
            int detailErrorCode = progressListener.getEndCode() + 50331648;
            String detailMessage = progressListener.getEndMessage();
            // 合成失败
            PatchStatisticsReporter.reportSynthesizeResult(patchInfo.baseApkVersionCode, patchInfo.patchType,
                    patchInfo.newApkVersionCode, 1, upgradeInfo.effectiveMode,
                    -1, -1,
                    patchSynthesizeResult.baseSize / 1024f / 1024f,
                    patchSynthesizeResult.patchSize / 1024f / 1024f,
                    -1f,
                    detailErrorCode, detailMessage);

            return new PatchResult(null, detailErrorCode, detailMessage);
        } else {
            // On success the callback gets the synthesized path, and the statistics include the
            // time cost and the full-minus-base size growth in MB.
            File newApkFile = new File(patchSynthesizeResult.outputPath);
            taskLifecycleCallbacksWrapper.onSynthesizeFinished(newApkFile.getAbsolutePath());

            // 合成成功
            PatchStatisticsReporter.reportSynthesizeResult(patchInfo.baseApkVersionCode, patchInfo.patchType,
                    patchInfo.newApkVersionCode, 0, upgradeInfo.effectiveMode,
                    patchSynthesizeResult.costTime,
                    (patchSynthesizeResult.fullSize - patchSynthesizeResult.baseSize) / 1024f / 1024f,
                    patchSynthesizeResult.baseSize / 1024f / 1024f,
                    patchSynthesizeResult.patchSize / 1024f / 1024f,
                    patchSynthesizeResult.fullSize / 1024f / 1024f,
                    -1, "");

            // A detail of -1 together with a non-null file marks success.
            return new PatchResult(newApkFile, -1, null);
        }
    }

    /**
     * Outcome of patch(). A null fullApkFile means no full APK was produced, and detailCode with
     * detailMessage tell handleUpgradeInfo whether to stop, record a patch failure, or fall back
     * to a full download.
     */
    private static final class PatchResult {
        public final File fullApkFile;
        public final int detailCode;
        public final String detailMessage;

        private PatchResult(File fullApkFile, int detailCode, String detailMessage) {
            this.fullApkFile = fullApkFile;
            this.detailCode = detailCode;
            this.detailMessage = detailMessage;
        }
    }
}
