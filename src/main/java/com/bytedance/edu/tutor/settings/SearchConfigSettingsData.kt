/*
 * Holds search and camera settings parsed by Gson from a JSON object, where each property's
 * SerializedName gives its JSON key and a Kotlin name that often differs from it (for example
 * "sample_rate" is read into originalPicUploadSampleRate). The class only carries values: it has
 * no logic and no state shared between calls. Every constructor parameter has a default, so Kotlin
 * also emits a no-argument constructor. Gson builds the object through it, which means a key
 * missing from the JSON keeps the default written here. List properties default to null, so
 * readers must handle a missing list themselves.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

/**
 * An immutable snapshot whose defaults double as the fallback settings when the JSON leaves a key
 * out. For instance, a payload carrying only {"compress_quality":0.8} yields compressQuality 0.8
 * while cloudCropTimeOut stays 800 and cloudCropAndOriTimeOut stays 1500. The four numeric timeout
 * fields that come after cloudCropAndOriTimeOut default to 5000, 3000, 1500 and 1500. fpsRange is
 * the only list with a non-null default, the two values 7 and 30, yet it stays nullable, so an
 * explicit JSON null replaces it. Boolean flags are not all off by default: enableHistoryV2,
 * correctNeedVerify, enableCloudOrientation, enableAntiShake and uploadCameraMetrics start true.
 * deviceScore starts at -1.
 */
data class SearchConfigSettingsData(
    @SerializedName("main_tab")
    val photoMainTabs: List<PhotoMainTabConfig>? = null,
    // 大学生版搜题tab
    @SerializedName("main_tab_college")
    val photoMainTabsForCollege: List<PhotoMainTabConfig>? = null,
    @SerializedName("history_tabs")
    val historyTabs: List<Int>? = null,
    // 大学生版搜题 历史 tab
    @SerializedName("college_history_tabs")
    val collegeHistoryTabs: List<Int>? = null,
    // 历史记录返回的tab，由服务端透出
    @SerializedName("history_tabs_v2")
    val historyTabsV2: List<Int>? = null,
    // 是否支持服务端透出历史tab
    @SerializedName("history_v2_enable")
    val enableHistoryV2: Boolean = true,
    // 搜索页tab展示
    @SerializedName("tab_config")
    val tabConfig: List<SearchTabItemData>? = null,
    // 搜索页ai引导数据
    @SerializedName("ai_gen_questions_hint_list")
    val aiGenQuestionsHints : List<AiGenQuestionsHintData>? = null,
    // 页面搜索项data
    @SerializedName("page_search")
    val pageSearch: PageSearchItemData? = null,
    // 切图搜题云端识别的超时时间
    @SerializedName("cloud_crop_time_out")
    val cloudCropTimeOut : Long = 800L,
    // 原图搜索的超时时间
    @SerializedName("cloud_time_out_ori")
    val cloudOriTimeOut: Long = 800L,
    // 原图搜题包括切图失败fallback上传原图的超时时间
    @SerializedName("cloud_time_out_ori_crop")
    val cloudCropAndOriTimeOut: Long = 1500L,
    // 去除手写搜索的超时时间
    @SerializedName("cloud_time_out_ori_crop_handwriting")
    val cloudRemoveWritingTimeOut: Long = 5000L,
    // 多题搜索的超时时间
    @SerializedName("cloud_time_out_ori_crop_multi_search")
    val cloudMultiSearchTimeOut: Long = 3000L,
    // 拍照时调用云端意图识别接口的超时时间
    @SerializedName("cloud_time_out_intent_recognition_for_camera")
    val intentRecognitionTimeoutCamera: Long = 1500L,
    // qa时调用云端意图识别接口的超时时间
    @SerializedName("cloud_time_out_intent_recognition_for_qa")
    val intentRecognitionTimeoutQa: Long = 1500L,
    // 压缩短边大小
    @SerializedName("compress_short_pixel")
    val compressShortPixel: Int = 720,
    // 压缩质量
    @SerializedName("compress_quality")
    val compressQuality: Float = 0.6F,
    // 学生模式是否支持智能解析
    @SerializedName("student_mode_show_analysis")
    val showAnalysis: Boolean = false,
    // 纠错是否需要监护人验证
    @SerializedName("correction_need_parent_verify")
    val correctNeedVerify: Boolean = true,
    // 纠错时，学生模式是否支持智能解析
    @SerializedName("correction_student_mode_show_analysis")
    val correctShowAnalysis: Boolean = false,
    // 错题本是否需要监护人验证
    @SerializedName("wrongbook_need_parent_verify")
    val wrongBookNeedVerify: Boolean = false,
    // 错题本时，学生模式是否支持智能解析
    @SerializedName("wrongbook_student_mode_show_analysis")
    val wrongBookShowAnalysis: Boolean = false,
    @SerializedName("college_force_verify")
    val collegeForceVerify: Boolean = false,
    @SerializedName("photo_take_fit")
    val photoTakeFit: Boolean = false,
    @SerializedName("photo_take_zero_shot")
    val photoTakeZeroShot: Boolean = false,
    @SerializedName("device_score")
    val deviceScore: Float = -1F,
    @SerializedName("opt_photo_take")
    val photoTakeOpt: Boolean = false,
    @SerializedName("enable_cloud_orientation")
    val enableCloudOrientation: Boolean = true,
    @SerializedName("bytenn_use_gpu")
    val bytennUseGpu: Boolean = false,
    @SerializedName("sample_rate")
    val originalPicUploadSampleRate: Float = 0F,
    @SerializedName("photo_take_short_size")
    val photoTakeShortSize: Int = 720,
    @SerializedName("prefer_quality_detection_switch")
    val preferQualityDetectionSwitch: Boolean = false,
    @SerializedName("prefer_size_threshold")
    val preferSizeThreshold: Int = 300,
    @SerializedName("focus_area_size")
    val focusAreaSize: Int = 0,
    @SerializedName("android_camera_zoom_ratio")
    val cameraZoomRatio: Float = 1.0F,
    @SerializedName("photo_preview_short_size")
    val photoPreviewShortSize: Int = 1080,
    @SerializedName("ve_take_picture_mode")
    val veCameraTakePictureMode: Int = 0,
    @SerializedName("is_anti_shake")
    val enableAntiShake: Boolean = true,

    @SerializedName("ve_camera_fps_range")
    val fpsRange: List<Int>? = listOf(7, 30),

    @SerializedName("single_modify_rate")
    val singleModifyRate: Float = 1.5f,
    @SerializedName("max_height_ratio")
    val maxHeightRatio: Int = 10,
    @SerializedName("upload_camera_metrics")
    val uploadCameraMetrics: Boolean = true,
    @SerializedName("pad_enable_front_camera_channels")
    val padEnableFrontCameraChannels: List<String>? = null
)
