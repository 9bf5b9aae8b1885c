/*
 * Reads the camera component's configuration and remembers small facts about the device and user
 * in a SharedPreferences file. Most feature getters check that file first, then fall back to the
 * remote Android camera settings from SettingsManager, then to a hard-coded default when the
 * settings or the field are null. Each read of the settings calls SettingsManager.obtain again
 * instead of keeping the result, so later changes there are seen on the next call.
 * Document-scanner switches combine a settings flag with the doc-scan experiment. Tab quality
 * values live only in an in-memory map for the life of the process.
 */
package com.bytedance.edu.tutor.camera.component

import com.bytedance.edu.tutor.abtest.experiments.CameraExperiment
import com.bytedance.edu.tutor.abtest.experiments.isDocScanEnabled
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.kv.getPreferences
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.settings.TutorAndroidCameraSettings
import com.bytedance.edu.tutor.settings.TutorCameraConfig
import com.bytedance.edu.tutor.settings.TutorCameraSettings
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.crash.CrashReporter
import com.bytedance.news.common.service.manager.ServiceManager
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsManager
import com.ixlaren.photo.model.SearchMode

/**
 * 相机相关的配置
 */
internal object CameraSettingsHelper {
    /** The singleton form that callers write, CameraSettingsHelper.instance. */
    val instance: CameraSettingsHelper get() = this

    /**
     * Created on first access, so AppContext.application() must already be available when a method
     * first touches the preferences.
     */
    private val prefs by lazy {
        AppContext.application().getPreferences(SP_NAME, false)
    }

    private val cameraSettingsService: TutorCameraSettings
        get() = SettingsManager.obtain(TutorCameraSettings::class.java)

    private val cameraConfig: TutorCameraConfig?
        get() = cameraSettingsService.getCameraSettings()

    private val androidCameraSettings: TutorAndroidCameraSettings?
        get() = cameraSettingsService.getAndroidCameraSettings()

    /**
     * Keyed by SearchMode and filled only through cacheTabQuality; it is never cleared or
     * persisted, so it resets when the process restarts.
     */
    private val tabQualityCache = mutableMapOf<SearchMode, Int>()

    /**
     * Returns the value stored by cacheTabQuality if there is one; otherwise it reads
     * searchMode.tabQuality live each time.
     */
    fun getTabQuality(searchMode: SearchMode): Int {
        return tabQualityCache[searchMode] ?: searchMode.tabQuality
    }

    fun cacheTabQuality(searchMode: SearchMode) {
        // The first stored value wins: later calls for the same mode never overwrite it, so
        // getTabQuality keeps returning that first value.
        if (tabQualityCache.containsKey(searchMode)) return
        tabQualityCache[searchMode] = searchMode.tabQuality
    }

    fun setLastCameraTab(tab: SearchMode) {
        // Only these two tabs are persisted; any other tab is ignored, so getLastCameraTab keeps
        // reporting the last of these two that was saved.
        if (tab == SearchMode.AI_QA || tab == SearchMode.HOMEWORK_CORRECTION) {
            prefs.edit().putString(SP_LAST_CAMERA_TAB, tab.value).apply()
        }
    }

    fun isAlwaysEnabled(): Boolean {
        return true
    }

    /**
     * 缓存设备是否有闪光灯
     */
    fun setHasFlash(hasFlash: Boolean) {
        prefs.edit().putBoolean(KEY_HAS_FLASH, hasFlash).apply()
    }

    /**
     * 读取缓存的设备是否有闪光灯，未缓存时返回null
     */
    fun getHasFlash(): Boolean? {
        // The contains check lets callers tell "never cached" (null) apart from a cached false,
        // which getBoolean's default alone would hide.
        if (prefs.contains(KEY_HAS_FLASH)) {
            return prefs.getBoolean(KEY_HAS_FLASH, false)
        }
        return null
    }

    // 使用VE的camera
    fun useVeCamera(): Boolean {
        // A locally stored value overrides both the local-build default and the remote cameraType.
        if (prefs.contains(KEY_USE_VE_CAMERA)) {
            return prefs.getBoolean(KEY_USE_VE_CAMERA, false)
        }
        val service = ServiceManager.getService(AppInfoService::class.java)
        // A missing AppInfoService is logged and reported but is not fatal; the decision then
        // falls through to the remote config.
        if (service == null) {
            val message = "Fail to get service: " + AppInfoService::class.java.name
            Logger2.e("ServiceManagerWrapper", message)
            CrashReporter.reportError(message)
        }
        val injectService = service
        if (injectService != null && injectService.isLocal()) return true // 本地测试默认使用VE Camera
        // 配置为1时使用VeCamera
        return cameraConfig?.cameraType == 1
    }

    fun setHasUsedPhotoSearchOfCameraTab(hasUsed: Boolean) {
        prefs.edit().putBoolean(SP_HAS_USED_PHOTO_SEARCH_OF_CAMERA_TAB, hasUsed).apply()
    }

    fun hasGeneralCamera(): Boolean {
        // With no FeatureLibraService registered, this reports false.
        return getService<FeatureLibraService>()?.cameraTabHasGeneralCamera() ?: false
    }

    fun hasUsedPhotoSearchOfCameraTab() =
        prefs.getBoolean(SP_HAS_USED_PHOTO_SEARCH_OF_CAMERA_TAB, false)

    fun getLastCameraTab() =
        prefs.getString(SP_LAST_CAMERA_TAB, SearchMode.AI_QA.value)?.let { SearchMode.findByValue(it) }


    fun isExperimentEnabled() = CameraExperiment.isEnabled()

    /**
     * 3 * 60 * 60 = 10800 seconds, which is three hours; used as the upper bound in
     * getAutoUploadLogDuration.
     */
    const val MAX_LOG_UPLOAD_DURATION_SECONDS = 3 * 60 * 60L

    fun isCameraFrameQualityDetectEnabled(): Boolean {
        return androidCameraSettings?.enableCameraFrameQualityDetect ?: false
    }

    // 拍照图片清晰度检测
    fun isCameraPictureQualityDetectEnabled(): Boolean {
        return androidCameraSettings?.enableCameraPictureQualityDetect ?: false
    }

    // 预览色偏上报阈值
    fun getColorBiasUploadThreshold(): Float {
        return androidCameraSettings?.colorBiasUploadThreshold ?: 10f
    }

    fun isAsyncOpenCamera(): Boolean {
        return androidCameraSettings?.asyncOpenCamera ?: false
    }

    fun getCameraType(): String {
        // Follows every rule in useVeCamera, including the local preference override and the
        // local-build default.
        return if (useVeCamera()) "vesdk" else "system"
    }

    fun isTakePictureOptEnabled(): Boolean {
        // Same layering as the getters below it: a stored preference value wins, then the remote
        // setting, then false. A stored false therefore turns the feature off even when the remote
        // setting enables it.
        if (prefs.contains(KEY_ENABLE_TAKE_PIC_OPT)) {
            return prefs.getBoolean(KEY_ENABLE_TAKE_PIC_OPT, false)
        }
        return androidCameraSettings?.enableTakePictureOpt ?: false
    }

    fun getAutoUploadLogDuration(): Long {
        // Missing settings give 0. The value is only capped from above, so 20000 becomes 10800,
        // while a negative value passes through unchanged.
        val timeSecondMax = androidCameraSettings?.autoUploadLogDurationSec ?: 0L
        return timeSecondMax.coerceAtMost(MAX_LOG_UPLOAD_DURATION_SECONDS)
    }
    fun getPreviewDarkTimeout(): Long {
        return androidCameraSettings?.previewDarkTimeout ?: 3000
    }

    fun isVeUseCamera2(): Boolean {
        if (prefs.contains(KEY_VE_USE_CAMERA2)) {
            return prefs.getBoolean(KEY_VE_USE_CAMERA2, false)
        }
        return androidCameraSettings?.veUseCamera2 ?: false
    }

    fun isCameraInitRefactorEnabled(): Boolean {
        if (prefs.contains(KEY_ENABLE_CAMERA_INIT_REFACTOR)) {
            return prefs.getBoolean(KEY_ENABLE_CAMERA_INIT_REFACTOR, false)
        }
        return androidCameraSettings?.enableCameraInitRefactor ?: false
    }

    fun isModelOptEnabled(): Boolean {
        if (prefs.contains(KEY_ENABLE_MODEL_OPT)) {
            return prefs.getBoolean(KEY_ENABLE_MODEL_OPT, false)
        }
        return androidCameraSettings?.enableModelOpt ?: false
    }

    fun isCameraFacingErrorBackupEnabled(): Boolean {
        if (prefs.contains(KEY_ENABLE_CAMERA_FACING_ERROR_BACKUP)) {
            return prefs.getBoolean(KEY_ENABLE_CAMERA_FACING_ERROR_BACKUP, false)
        }
        return androidCameraSettings?.enableCameraFacingErrorBackup ?: false
    }

    fun getFacingErrorBackupRetryCount(): Int {
        // Same override order as the boolean switches, with 0 as the final default.
        if (prefs.contains(KEY_FACING_ERROR_BACKUP_RETRY_COUNT)) {
            return prefs.getInt(KEY_FACING_ERROR_BACKUP_RETRY_COUNT, 0)
        }
        return androidCameraSettings?.facingErrorBackupRetryCount ?: 0
    }
    
    /**
     * 是否接入文档扫描能力
     */
    fun isDocScannerEnabled(): Boolean {
        // Missing settings count as enabled, so the experiment alone decides. Because &&
        // short-circuits, isDocScanEnabled() is not called when the settings flag is false.
        return (androidCameraSettings?.enableDocScanner ?: true) && isDocScanEnabled()
    }

    /**
     * 是否接入文档扫描UI升级VERSION
     */
    fun isDocScannerUiEnabled(): Boolean {
        // Each sub-feature below needs the scanner itself enabled first; its own flag also
        // defaults to true when absent.
        return isDocScannerEnabled() && (androidCameraSettings?.enableDocScannerUI ?: true)
    }
    
    /**
     * 是否开启用文档扫描进行对焦
     */
    fun isAutoFocusOptByScannerEnabled(): Boolean {
        return isDocScannerEnabled() && (androidCameraSettings?.enableAutoFocusOptByScanner ?: true)
    }
    
    /**
     * 是否开启用文档扫描进行裁切
     */
    fun isCropOptByScannerEnabled(): Boolean {
        return isDocScannerEnabled() && (androidCameraSettings?.enableCropOptByScanner ?: true)
    }
}

/**
 * These strings are the names stored on the device, so renaming one makes existing stored values
 * unreachable.
 */
private const val SP_NAME = "sp_tutor_camera"
private const val KEY_HAS_FLASH = "has_flash"
private const val KEY_USE_VE_CAMERA = "use_ve_camera"
private const val SP_HAS_USED_PHOTO_SEARCH_OF_CAMERA_TAB =
    "has_used_photo_search_of_camera_tab"
private const val SP_LAST_CAMERA_TAB = "last_camera_tab"
private const val KEY_ENABLE_TAKE_PIC_OPT = "enable_take_picture_opt"
private const val KEY_VE_USE_CAMERA2 = "ve_use_camera2"
private const val KEY_ENABLE_CAMERA_INIT_REFACTOR = "enable_camera_init_refactor"
private const val KEY_ENABLE_MODEL_OPT = "enable_model_opt"
private const val KEY_ENABLE_CAMERA_FACING_ERROR_BACKUP = "enable_camera_facing_error_backup"
private const val KEY_FACING_ERROR_BACKUP_RETRY_COUNT = "facing_error_backup_retry_count"
