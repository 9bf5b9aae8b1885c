/*
 * Persists the progress of one hot-update task in HotUpdateConfigStore so it survives process
 * restarts: the chosen UpgradeInfo, a step number, paths of the downloaded, full and ready APK
 * files, a download id, pre-download and installed flags, and identity strings for an in-progress
 * ready APK and channel-info migration. The single shared instance keeps an in-memory copy of each
 * value, and each mark or save method writes both the copy and the store. Most getters return the
 * copy when it is set, otherwise read the store with a default and cache the result. The file
 * getters also check that the file still exists. Reset clears most copies and writes default
 * values back to the store for the next task.
 */
package com.bytedance.thanos.v2.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.thanos.ThanosApplication;
import com.bytedance.thanos.common.util.HotUpdateConfigStore;
import com.bytedance.thanos.v2.info.UpgradeInfo;
import com.bytedance.thanos.v2.util.GsonUtils;

import java.io.File;

/**
 * description: saving {@link UpgradeInfo} which has successfully completed download.
 * <p>
 * 此类维护热修升级流程中的步骤数据持久化，主要持久化已下载、已制作完成的 full-apk 位置
 */
public class ThanosTaskModel {

    /**
     * Read once when the class is initialised, so later changes to
     * ThanosApplication.applicationBaseContext are not seen; every store call in this class passes
     * whatever value it held at that moment.
     */
    private static final Context APPLICATION_BASE_CONTEXT
            = ThanosApplication.applicationBaseContext;

    // stored in place of a path or json when nothing is saved
    private static final String STRING_DEF_VALUE = "#empty_string_stub#";

    /**
     * Volatile so that a thread passing the unlocked check in getInstance sees a fully constructed
     * instance, not a partly written reference.
     */
    private static volatile ThanosTaskModel sInstance = null;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static ThanosTaskModel getInstance() {
        MethodCollector.i(7);
        if (sInstance == null) {
            synchronized (ThanosTaskModel.class) {
                if (sInstance == null) {
                    sInstance = new ThanosTaskModel();
                }
            }
        }
        MethodCollector.o(7);
        return sInstance;
    }

    /**
     * -1 lies outside the valid range 0..4, so getSavedCurStep treats it as "not loaded yet" and
     * reads the store; reset puts it back to -1 for the same reason.
     */
    private int mSavedStep = -1;

    /**
     * Null means either not loaded yet or nothing saved; getSavedSelectedUpgradeInfo then falls
     * back to the stored text.
     */
    private UpgradeInfo mSavedSelectedUpgradeInfo;
    //For optimization with cache data: START
    private File mDownloadedFile;
    private File mReadyApkFile;
    private File mFullApkFile;
    /**
     * These are boxed types so that null can mean "not read from the store yet", which is distinct
     * from a loaded false or -1.
     */
    private Boolean mHotUpdateInstalled;
    private Integer mLastPatchFailedBaseVersionCode;
    private Boolean mIsPreDownloaded;
    private Integer mUserAgreePreDownloadInWifiVersion;
    private String mInProgressingReadyApkIdentity;
    private Integer mDownloadId;
    
    private String mMigrateSuccessIdentity;
    private String mMigrateFailedIdentity;
    //For optimization with cache data: END

    private ThanosTaskModel() {
    }

    /**
     * Updates the cache and the store together, so this process and a later one report the same
     * id.
     */
    public void saveInExecutingThanosTaskDownloadId(int downloadId) {
        MethodCollector.i(30);
        mDownloadId = downloadId;
        HotUpdateConfigStore.getInstance().put(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_download_id", downloadId);
        MethodCollector.o(30);
    }

    public int getInExecutingThanosTaskDownloadId() {
        MethodCollector.i(36);
        // Only the first call, or the first after reset, reads the store; -1 comes back when no id
        // was ever saved, and by the unboxing below the field is always non-null.
        if (mDownloadId == null) {
            mDownloadId = HotUpdateConfigStore.getInstance().get(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_download_id", -1);
        }
        int downloadId = mDownloadId;
        MethodCollector.o(36);
        return downloadId;
    }

    /**
     * mark we have made an "in progressing-ready-apk" whose identity is {@code identity}
     *
     * @param identity identity of the ready-apk in progress
     */
    public void markInProgressingReadyApkIdentity(String identity) {
        MethodCollector.i(125);
        mInProgressingReadyApkIdentity = identity;
        HotUpdateConfigStore.getInstance().put(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_in_progress_ready_apk_identity", identity);
        MethodCollector.o(125);
    }

    public String getInProgressingReadyApkIdentity() {
        MethodCollector.i(230);
        // Falls back to "" when nothing was stored; the loaded value is cached even when it is
        // that default.
        if (mInProgressingReadyApkIdentity == null) {
            mInProgressingReadyApkIdentity = HotUpdateConfigStore.getInstance().get(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_in_progress_ready_apk_identity", "");
        }
        String identity = mInProgressingReadyApkIdentity;
        MethodCollector.o(230);
        return identity;
    }

    /**
     * mark we have migrate-channel-info for ready-apk successful under unique identity {@code identity}
     *
     * @param identity any string
     */
    public void markMigrateChannelInfoSuccess(@NonNull String identity) {
        MethodCollector.i(322);
        mMigrateSuccessIdentity = identity;
        HotUpdateConfigStore.getInstance().put(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_migrate_success_identity", identity);
        MethodCollector.o(322);
    }

    /**
     * Exact string match against the last marked identity; for example, after
     * markMigrateChannelInfoSuccess("a") a check with "a" is true and with "b" is false.
     */
    public boolean isMigrateChannelInfoSuccess(@NonNull String identity) {
        MethodCollector.i(380);
        // After clearMigrateChannelInfoSuccessIdentity the field is null, so this reloads the
        // stored "" and the comparison never runs on a null field.
        if (mMigrateSuccessIdentity == null) {
            mMigrateSuccessIdentity = HotUpdateConfigStore.getInstance().get(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_migrate_success_identity", "");
        }
        boolean equals = mMigrateSuccessIdentity.equals(identity);
        MethodCollector.o(380);
        return equals;
    }

    public void clearMigrateChannelInfoSuccessIdentity() {
        MethodCollector.i(385);
        // The cache is set to null rather than to the stored default, so the next check reloads
        // the value from the store.
        mMigrateSuccessIdentity = null;
        HotUpdateConfigStore.getInstance().put(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_migrate_success_identity", "");
        MethodCollector.o(385);
    }

    public void markMigrateChannelInfoFailed(@NonNull String identity) {
        MethodCollector.i(387);
        mMigrateFailedIdentity = identity;
        HotUpdateConfigStore.getInstance().put(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_migrate_failed_identity", identity);
        MethodCollector.o(387);
    }

    /**
     * Mirrors isMigrateChannelInfoSuccess, using the failed-identity key and cache.
     */
    public boolean isMigrateChannelInfoFailed(@NonNull String identity) {
        MethodCollector.i(439);
        if (mMigrateFailedIdentity == null) {
            mMigrateFailedIdentity = HotUpdateConfigStore.getInstance().get(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_migrate_failed_identity", "");
        }
        boolean equals = mMigrateFailedIdentity.equals(identity);
        MethodCollector.o(439);
        return equals;
    }

    public void clearMigrateChannelInfoFailedIdentity() {
        MethodCollector.i(448);
        mMigrateFailedIdentity = null;
        HotUpdateConfigStore.getInstance().put(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_migrate_failed_identity", "");
        MethodCollector.o(448);
    }

    /**
     * mark hot update installed already
     *
     * @see #isHotUpdateAlreadyInstalled()
     */
    public void markHotUpdateAlreadyInstalled() {
        MethodCollector.i(545);
        // No method here sets this flag back to false except reset, which writes false to the
        // store and nulls the cache.
        mHotUpdateInstalled = true;
        HotUpdateConfigStore.getInstance().put(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_hotupdate_already_installed", mHotUpdateInstalled.booleanValue());
        MethodCollector.o(545);
    }

    public boolean isHotUpdateAlreadyInstalled() {
        MethodCollector.i(665);
        // Defaults to false when nothing is stored; once loaded, the value is not read from the
        // store again until reset.
        if (mHotUpdateInstalled == null) {
            mHotUpdateInstalled = HotUpdateConfigStore.getInstance().get(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_hotupdate_already_installed", false);
        }
        boolean installed = mHotUpdateInstalled;
        MethodCollector.o(665);
        return installed;
    }

    /**
     * @param downloadedFile the downloaded file
     */
    public void markDownloadFileFinished(File downloadedFile) {
        MethodCollector.i(768);
        // A null argument or a path that is not an existing regular file records nothing: neither
        // the step nor the stored path changes.
        if (downloadedFile == null || !downloadedFile.isFile()) {
            MethodCollector.o(768);
            return;
        }
        // The step is written before the path; readers of the path still check that the file
        // exists, so a missing path yields null rather than a stale file.
        saveCurStep(UpgradeInfoHandleCommonStep.STEP_DOWNLOAD_FILE_FINISHED);
        mDownloadedFile = downloadedFile;
        String downloadedFilePath = mDownloadedFile.getAbsolutePath();
        HotUpdateConfigStore.getInstance().put(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_downloaded_file_path", downloadedFilePath);
        MethodCollector.o(768);
    }

    /**
     * mark current downloaded task is pre-download
     */
    public void markPreDownloadFinished() {
        MethodCollector.i(843);
        mIsPreDownloaded = true;
        HotUpdateConfigStore.getInstance().put(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_is_predownload", true);
        MethodCollector.o(843);
    }

    @SuppressWarnings("WeakerAccess")
    public boolean isPreDownload() {
        MethodCollector.i(861);
        // Once the flag is cached, the store is not consulted again; markPreDownloadFinished and
        // reset are the only writers here.
        if (mIsPreDownloaded != null) {
            boolean isPreDownloaded = mIsPreDownloaded;
            MethodCollector.o(861);
            return isPreDownloaded;
        }
        mIsPreDownloaded = HotUpdateConfigStore.getInstance().get(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_is_predownload", false);
        boolean isPreDownloaded = mIsPreDownloaded;
        MethodCollector.o(861);
        return isPreDownloaded;
    }

    /**
     * current has received full-apk
     *
     * @param fullApkFile received full-apk yet
     */
    public void markFullApkObtained(File fullApkFile) {
        MethodCollector.i(926);
        if (fullApkFile == null || !fullApkFile.isFile()) {
            MethodCollector.o(926);
            return;
        }
        // Records step 3 only when an existing full APK file is given, following the same guard as
        // markDownloadFileFinished.
        saveCurStep(UpgradeInfoHandleCommonStep.STEP_HOTUPDATE_APK_FINISHED);
        mFullApkFile = fullApkFile;
        String fullApkPath = mFullApkFile.getAbsolutePath();
        HotUpdateConfigStore.getInstance().put(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_full_apk_path", fullApkPath);
        MethodCollector.o(926);
    }

    /**
     * @param baseVersionCode base version code whose patch failed
     */
    public void markPatchFailed(int baseVersionCode) {
        MethodCollector.i(997);
        // Overwrites any earlier value, so only the most recent failed base version is kept.
        mLastPatchFailedBaseVersionCode = baseVersionCode;
        HotUpdateConfigStore.getInstance().put(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_last_patch_failed_base_version", baseVersionCode);
        MethodCollector.o(997);
    }

    public void markUserAgreePreDownloadInWifi(int mainVersion) {
        MethodCollector.i(1079);
        mUserAgreePreDownloadInWifiVersion = mainVersion;
        HotUpdateConfigStore.getInstance().put(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_user_agree_predownload_in_wifi_VERSION", mainVersion);
        MethodCollector.o(1079);
    }

    /**
     * @return -1 - if nothing has been saved
     */
    @SuppressWarnings("unused")
    public int getUserAgreeToPreDownloadInWifiVersion() {
        MethodCollector.i(1189);
        // Returns -1 when the store has never received a version; markUserAgreePreDownloadInWifi
        // is the only writer, and reset does not touch this value.
        if (mUserAgreePreDownloadInWifiVersion != null) {
            int version = mUserAgreePreDownloadInWifiVersion;
            MethodCollector.o(1189);
            return version;
        }
        mUserAgreePreDownloadInWifiVersion = HotUpdateConfigStore.getInstance().get(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_user_agree_predownload_in_wifi_VERSION", -1);
        int version = mUserAgreePreDownloadInWifiVersion;
        MethodCollector.o(1189);
        return version;
    }

    /**
     * @return base version code of the last failed patch, -1 if none
     */
    public int getLastPatchFailedBaseVersionCode() {
        MethodCollector.i(1294);
        // The cached value wins; the store is read only while the field is null, i.e. before the
        // first read or after reset.
        if (mLastPatchFailedBaseVersionCode != null) {
            int versionCode = mLastPatchFailedBaseVersionCode;
            MethodCollector.o(1294);
            return versionCode;
        }
        mLastPatchFailedBaseVersionCode = HotUpdateConfigStore.getInstance().get(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_last_patch_failed_base_version", -1);
        int versionCode = mLastPatchFailedBaseVersionCode;
        MethodCollector.o(1294);
        return versionCode;
    }

    public void markReady(File readyApkFile) {
        MethodCollector.i(1313);
        // Same guard as the other file markers; on success it records step 4, the highest valid
        // step.
        if (readyApkFile == null || !readyApkFile.isFile()) {
            MethodCollector.o(1313);
            return;
        }
        saveCurStep(UpgradeInfoHandleCommonStep.STEP_READY_APK_FINISHED);
        mReadyApkFile = readyApkFile;
        String readyApkFilePath = mReadyApkFile.getAbsolutePath();
        HotUpdateConfigStore.getInstance().put(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_ready_apk_path", readyApkFilePath);
        MethodCollector.o(1313);
    }

    public void markPrepareToDownload() {
        MethodCollector.i(1467);
        // Only the step changes here; no file or path is recorded.
        saveCurStep(UpgradeInfoHandleCommonStep.STEP_PREPARED_TO_DOWNLOAD);
        MethodCollector.o(1467);
    }

    @Nullable
    public File getSavedDownloadedFile() {
        MethodCollector.i(1602);
        // The cache is used only while the file still exists on disk; if it was deleted, the code
        // falls through to the stored path, which is checked again, and the result is not written
        // back to the field.
        if (mDownloadedFile != null && mDownloadedFile.isFile()) {
            File downloadedFile = mDownloadedFile;
            MethodCollector.o(1602);
            return downloadedFile;
        }
        // Before any save, or after reset, the stored value is the sentinel; it becomes a File
        // like any other path and is returned only if a regular file exists there.
        String downloadedFilePath = HotUpdateConfigStore.getInstance().get(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_downloaded_file_path", STRING_DEF_VALUE);
        File tmpFile = new File(downloadedFilePath);
        if (!tmpFile.isFile()) {
            tmpFile = null;
        }
        MethodCollector.o(1602);
        return tmpFile;
    }

    @Nullable
    public File getSavedFullApkFile() {
        MethodCollector.i(1722);
        // Same lookup as getSavedDownloadedFile, using the full-APK cache and key.
        if (mFullApkFile != null && mFullApkFile.isFile()) {
            File fullApkFile = mFullApkFile;
            MethodCollector.o(1722);
            return fullApkFile;
        }
        String fullApkFilePath = HotUpdateConfigStore.getInstance().get(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_full_apk_path", STRING_DEF_VALUE);
        File tmpFile = new File(fullApkFilePath);
        if (!tmpFile.isFile()) {
            tmpFile = null;
        }
        MethodCollector.o(1722);
        return tmpFile;
    }

    @Nullable
    public File getReadyApkFile() {
        MethodCollector.i(1830);
        // Same lookup as getSavedDownloadedFile, using the ready-APK cache and key.
        if (mReadyApkFile != null && mReadyApkFile.isFile()) {
            File readyApkFile = mReadyApkFile;
            MethodCollector.o(1830);
            return readyApkFile;
        }
        String readyApkFilePath = HotUpdateConfigStore.getInstance().get(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_ready_apk_path", STRING_DEF_VALUE);
        File tmpFile = new File(readyApkFilePath);
        if (!tmpFile.isFile()) {
            tmpFile = null;
        }
        MethodCollector.o(1830);
        return tmpFile;
    }

    /**
     * @param selectedUpgradeInfo which to download
     */
    @SuppressWarnings("UnusedReturnValue")
    public void saveSelectedUpgradeInfo(UpgradeInfo selectedUpgradeInfo) {
        MethodCollector.i(1933);
        // A null argument is ignored, so any previously saved info stays in both the cache and the
        // store.
        if (selectedUpgradeInfo == null) {
            MethodCollector.o(1933);
            return;
        }
        mSavedSelectedUpgradeInfo = selectedUpgradeInfo;
        // The text stored here is what getSavedSelectedUpgradeInfo later passes to NORMAL_GSON.a
        // together with UpgradeInfo.class.
        String info = GsonUtils.NORMAL_GSON.b(mSavedSelectedUpgradeInfo);
        HotUpdateConfigStore.getInstance().put(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_selected_upgrade_info", info);
        MethodCollector.o(1933);
    }

    @Nullable
    public UpgradeInfo getSavedSelectedUpgradeInfo() {
        MethodCollector.i(2061);
        if (mSavedSelectedUpgradeInfo != null) {
            UpgradeInfo savedInfo = mSavedSelectedUpgradeInfo;
            MethodCollector.o(2061);
            return savedInfo;
        }
        String savedSelectedUpgradeInfoString = HotUpdateConfigStore.getInstance().get(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_selected_upgrade_info", STRING_DEF_VALUE);
        // The sentinel is what reset writes, and it is the default when nothing was ever stored,
        // so either case yields null without calling into Gson.
        if (STRING_DEF_VALUE.equals(savedSelectedUpgradeInfoString)) {
            MethodCollector.o(2061);
            return null;
        }
        UpgradeInfo savedInfo;
        try {
            // If the call throws, the chained assignment never happens, so the cache stays null
            // and the next call tries the stored text again.
            savedInfo = mSavedSelectedUpgradeInfo = GsonUtils.NORMAL_GSON.a(savedSelectedUpgradeInfoString, UpgradeInfo.class);
        } catch (Throwable ignored) {
            MethodCollector.o(2061);
            return null;
        }
        MethodCollector.o(2061);
        return savedInfo;
    }

    /**
     * Private: only the mark methods set the step, so each recorded step is tied to the action
     * that produced it.
     */
    private void saveCurStep(int step) {
        MethodCollector.i(2073);
        mSavedStep = step;
        HotUpdateConfigStore.getInstance().put(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_cur_step", mSavedStep);
        MethodCollector.o(2073);
    }

    public int getSavedCurStep() {
        MethodCollector.i(2178);
        // A cached step in 0..4 is returned directly; the initial -1 and the -1 written by reset
        // fail the check and force a store read. For example, after markDownloadFileFinished a new
        // process starts at -1 and then loads 2.
        if (UpgradeInfoHandleCommonStep.isCorrectThanosTaskStep(mSavedStep)) {
            int step = mSavedStep;
            MethodCollector.o(2178);
            return step;
        }
        // Falls back to STEP_NONE (0) when nothing was stored, so after reset the result is 0
        // rather than -1.
        mSavedStep = HotUpdateConfigStore.getInstance().get(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_cur_step", UpgradeInfoHandleCommonStep.STEP_NONE);
        int step = mSavedStep;
        MethodCollector.o(2178);
        return step;
    }

    /**
     * The pre-download-in-wifi version and the migrate-failed identity are not touched here, so
     * they carry over from one task to the next.
     */
    public void reset() {
        MethodCollector.i(2274);
        mSavedStep = -1;
        //target-upgrade
        mSavedSelectedUpgradeInfo = null;
        //caches
        mDownloadedFile
                = mReadyApkFile
                = mFullApkFile = null;
        mLastPatchFailedBaseVersionCode = null;
        mIsPreDownloaded = null;
        mHotUpdateInstalled = null;
        mInProgressingReadyApkIdentity = null;
        mDownloadId = null;
        //store
        HotUpdateConfigStore.getInstance().put(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_last_patch_failed_base_version", -1);
        HotUpdateConfigStore.getInstance().put(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_cur_step", UpgradeInfoHandleCommonStep.STEP_NONE);
        HotUpdateConfigStore.getInstance().put(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_selected_upgrade_info", STRING_DEF_VALUE);
        HotUpdateConfigStore.getInstance().put(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_downloaded_file_path", STRING_DEF_VALUE);
        HotUpdateConfigStore.getInstance().put(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_ready_apk_path", STRING_DEF_VALUE);
        HotUpdateConfigStore.getInstance().put(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_full_apk_path", STRING_DEF_VALUE);
        HotUpdateConfigStore.getInstance().put(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_hotupdate_already_installed", false);
        HotUpdateConfigStore.getInstance().put(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_is_predownload", false);
        HotUpdateConfigStore.getInstance().put(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_in_progress_ready_apk_identity", "");
        HotUpdateConfigStore.getInstance().put(APPLICATION_BASE_CONTEXT, "thanos-task-context.key_download_id", -1);
        // Goes through the clear method, which also nulls the success-identity cache; the earlier
        // block does not touch that cache.
        clearMigrateChannelInfoSuccessIdentity();
        MethodCollector.o(2274);
    }

    /**
     * The constants are private, but the enclosing class can still use them because Java gives a
     * top-level class access to the private members of its nested classes; other classes only get
     * the range check.
     */
    public static final class UpgradeInfoHandleCommonStep {
        private static final int STEP_NONE = 0;
        private static final int STEP_PREPARED_TO_DOWNLOAD = 1;
        private static final int STEP_DOWNLOAD_FILE_FINISHED = 2;
        private static final int STEP_HOTUPDATE_APK_FINISHED = 3;
        private static final int STEP_READY_APK_FINISHED = 4;

        /**
         * Accepts 0 through 4 inclusive: for example, -1 is false, 0 and 4 are true, and 5 is
         * false.
         */
        public static boolean isCorrectThanosTaskStep(int candidate) {
            return candidate >= STEP_NONE && candidate <= STEP_READY_APK_FINISHED;
        }
    }

}
