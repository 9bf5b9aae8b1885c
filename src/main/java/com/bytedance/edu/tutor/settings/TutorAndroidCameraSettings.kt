/*
 * Describes camera settings as an immutable data class whose properties Gson maps from the
 * snake_case JSON keys named in each @SerializedName. Most flags default to off, while the four
 * doc-scanner flags default to on; TutorAndroidCameraSettingsDefault builds an instance by
 * overriding only four flags.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so a caller can name just the values it changes and
 * keep the rest; autoUploadLogDurationSec is in seconds, facingErrorBackupRetryCount starts at 0
 * and cleanExpiredSearchImages at -1.
 */
data class TutorAndroidCameraSettings(
    @SerializedName("auto_upload_log_duration_sec")
    val autoUploadLogDurationSec: Long = 0L, // unit seconds

    @SerializedName("preview_dark_timeout")
    val previewDarkTimeout: Long = 3000L,

    @SerializedName("ve_use_camera2")
    val veUseCamera2: Boolean = false,

    @SerializedName("enable_take_picture_opt")
    val enableTakePictureOpt: Boolean = false,

    @SerializedName("enable_model_opt")
    val enableModelOpt: Boolean = false,

    @SerializedName("enable_camera_init_refactor")
    val enableCameraInitRefactor: Boolean = false,

    @SerializedName("enable_camera_facing_error_backup")
    val enableCameraFacingErrorBackup: Boolean = false,

    @SerializedName("facing_error_backup_retry_count")
    val facingErrorBackupRetryCount: Int = 0,

    @SerializedName("enable_camera_frame_quality_detect")
    val enableCameraFrameQualityDetect: Boolean = false,

    @SerializedName("color_bias_upload_threshold")
    val colorBiasUploadThreshold: Float = 10.0f,

    @SerializedName("enable_camera_picture_quality_detect")
    val enableCameraPictureQualityDetect: Boolean = false,

    @SerializedName("enable_ve_init_opt")
    val enableVeAsyncInitOpt: Boolean = false,

    @SerializedName("async_open_camera")
    val asyncOpenCamera: Boolean = false,

    @SerializedName("open_lower_device_camera_opt")
    val openLowerDeviceCameraOpt: Boolean = false,

    @SerializedName("enable_doc_scanner")
    val enableDocScanner: Boolean = true,

    @SerializedName("enable_doc_scanner_ui")
    val enableDocScannerUI: Boolean = true,

    @SerializedName("enable_auto_focus_opt_by_scanner")
    val enableAutoFocusOptByScanner: Boolean = true,

    @SerializedName("enable_crop_opt_by_scanner")
    val enableCropOptByScanner: Boolean = true,

    @SerializedName("clean_expired_search_images")
    val cleanExpiredSearchImages: Int = -1,
) {
    // This companion is empty and exists so that companion extension functions can be declared on
    // this type.
    companion object
}
