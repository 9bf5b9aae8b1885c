/*
 * Measures how long the camera preview takes to appear and how long the first frame takes to
 * arrive, checks the first frame's image quality, and sends each result as a tracking event.
 * startMonitor records a start time and can arm a delayed callback on the main scope. endMonitor
 * uses that start time only once, cancels the pending callback, and sends the metric and category
 * JSON from an IO scope. recordFirstFrameTime reads cameraEnterTimeStamp, which callers set,
 * together with the companion flags isColdStart and skipFirstFrame, and those flags are shared by
 * every instance. frameQualityDetect runs a copy of the bitmap through PhotoQualityEngine and
 * passes the outcome to reportFrameDetect, uploading the image first when the colour bias reaches
 * a threshold.
 */
package com.bytedance.edu.tutor.camera.component.camera

import android.graphics.Bitmap
import android.os.Build
import android.os.Process
import androidx.lifecycle.LifecycleCoroutineScope
import com.bytedance.apm.b_2
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.camera.vesdk.CameraFacingDetector
import com.bytedance.edu.tutor.camera.vesdk.VeSdkManager
import com.bytedance.edu.tutor.camera.component.CameraSettingsHelper
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.log.ALogHelper
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.pitaya.PhotoQualityEngine
import com.bytedance.edu.tutor.pitaya.PitayaStatusListener
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.putNumberSafe
import com.bytedance.edu.tutor.utils.TutorLogger
import com.ixlaren.photo.json.UploadMediaUtil
import com.ixlaren.photo.process.SearchFileManager
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * cameraType is sent as "type" in every report, and a non-null tag is sent as "tag" and also used
 * as a log tag.
 */
class CameraPreviewMonitor(private val cameraType: String, private val tag: String? = null) {

    companion object {
        //本次 进程处于冷启动状态
        @JvmStatic
        var isColdStart = true

        // 因为重新申请权限时 cameraEnterTimeStamp没有重置，要过滤这种case。
        var skipFirstFrame: Boolean = false

        /** A camera permission request is under way: the first frame after it is not timed. */
        fun markPermissionRequest(requesting: Boolean) {
            // recordFirstFrameTime reads this flag, skips exactly one frame while it is set, and
            // then clears it.
            skipFirstFrame = requesting
        }
    }

    // 仅作为相机预览耗时统计用
    private val mainScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Each scope has a SupervisorJob, so a failing child does not cancel its siblings; mainScope
     * runs the timeout callback and ioScope does the reporting.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * A value of -1 means no measurement is running, and endMonitor does nothing while the value
     * is not positive.
     */
    private var startTimeMillis: Long = -1L
    private var monitorJob: Job? = null
    /**
     * This value is added to the preview report as "camera_facing" only when it is non-null.
     */
    var cameraFacing: Int? = null

    /**
     * 相机入口信号
     */
    var cameraEnterTimeStamp: Long = -1L

    // 开始计算相机预览耗时
    fun startMonitor(callback: (() -> Unit)? = null) {
        // Calling startMonitor again overwrites the start time, so the duration is measured from
        // the latest call.
        startTimeMillis = System.currentTimeMillis()
        callback?.let {
            val timeout = CameraSettingsHelper.getPreviewDarkTimeout()
            // A timeout that is not positive turns the callback off; for example, 0 means no job
            // is started.
            if (timeout > 0) {
                // The callback runs on the main thread once the timeout passes, unless endMonitor
                // cancels the job before then.
                monitorJob = mainScope.safeLaunch {
                    delay(timeout)
                    it.invoke()
                    Logger2.error(
                        "CameraPreviewMonitor",
                        "[PreviewMonitor] startMonitor timeout 弹窗提醒 timeout: $timeout"
                    )
                }
            }
        }
    }

    /** 上传相机预览耗时埋点
     *
     * @param reason 要上报的 预览耗时原因，如 "dark" 等
     * @param code 错误码
     * @param des 错误描述
     */
    fun endMonitor(reason: String, code: Int? = null, des: String? = null) {
        val startTime = startTimeMillis
        // The start time is reset just below, so only the first endMonitor after a startMonitor
        // reports and any later call returns here.
        if (startTime <= 0) {
            return
        }

        startTimeMillis = -1
        // Cancelling here keeps the timeout callback from firing after the preview has already
        // been reported.
        monitorJob?.cancel()
        monitorJob = null

        val metric = JSONObject()
        // For example, a start at 1000 and an end at 1800 give a duration of 800 ms.
        val duration = System.currentTimeMillis() - startTime
        metric.put("duration", duration)
        val category = JSONObject().apply {
            put("result", reason)
            put("type", cameraType)
            // A 32-bit process on a 64-bit device reports "0" here and "1" for is_64_bit_device,
            // because that check only asks whether the device lists any 64-bit ABI.
            put("is_64_bit_apk", if (Process.is64Bit()) "1" else "0")
            put("is_64_bit_device", if (Build.SUPPORTED_64_BIT_ABIS.isEmpty()) "0" else "1")

            // The log line is written only when a tag was given.
            tag?.let {
                put("tag", it)
                Logger2.info(it, "[PreviewMonitor] endMonitor:$duration, reason=$reason, code=$code, des=$des")
            }

            code?.let {
                put("err_code", it)
            }

            des?.let {
                put("err_des", it)
            }

            cameraFacing?.let {
                put("camera_facing", it)
            }
            put("is_ve_async_init", VeSdkManager.isAsyncInitEnabled)
        }

        // Camera detection and sending run off the main thread, and category is still changed
        // here, so camera_count and has_back_facing appear only when detect returns non-null.
        ioScope.safeLaunch {
            CameraFacingDetector.detect(CameraSettingsHelper.isVeUseCamera2())?.let {
                category.put("camera_count", it.first)
                category.put("has_back_facing", it.second)
            }
            Logger2.info("CameraPreviewMonitor", "[PreviewMonitor] camera_preview: ${category}, ${metric}")
            b_2.a("camera_preview", category, metric, null)
            // The metric and category keys are merged into one flat object; if a key appeared in
            // both, the category value would overwrite the metric value.
            JSONObject().apply {
                metric.keys().forEach { key ->
                    put(key, metric.opt(key))
                }
                category.keys().forEach { key ->
                    put(key, category.opt(key))
                }
            }.let {
                TutorEventTracker.trackEvent("dev_camera_preview", it)
            }
            //根据耗时触发日志回溯上传
            CameraSettingsHelper.getAutoUploadLogDuration().let {
                // Logs are uploaded only for a "dark" result and only when the configured value is
                // positive, and that value is passed on to uploadLogSince.
                if (reason == "dark" && it > 0) {
                    ALogHelper.uploadLogSince("camera_upload", it)
                }
            }
        }
    }

    /** 记录首帧到达耗时
     */
    fun recordFirstFrameTime() {
        // The first frame after a permission request is skipped and the flag is cleared, so the
        // frame after it is timed.
        if (skipFirstFrame) {
            skipFirstFrame = false
            ALog.i("CameraPreviewMonitor", "recordFirstFrameTime filter requestPermission!")
            return
        }
        // A timestamp that is not positive means it was never set or was already used by an
        // earlier frame.
        if (cameraEnterTimeStamp <= 0) {
            ALog.i("CameraPreviewMonitor", "cameraEnterTimeStamp not init!")
            return
        }

        JSONObject().apply {
            put("is_cold_start", isColdStart)
            val isVeAsyncInit = VeSdkManager.isAsyncInitEnabled
            put("is_ve_async_init", isVeAsyncInit)
            val duration = System.currentTimeMillis() - cameraEnterTimeStamp
            put("duration", duration)
            TutorEventTracker.trackEvent("camera_first_frame", this)
            ALog.d(
                "CameraPreviewMonitor",
                "recordFirstFrameTime duration = ${duration} isColdStart=$isColdStart isVeAsyncInit=$isVeAsyncInit cameraEnterTimeStamp=$cameraEnterTimeStamp"
            )
        }
        // Once a frame has been recorded, later events in this process report is_cold_start as
        // false; resetting the timestamp makes each entry timestamp produce at most one event.
        isColdStart = false
        cameraEnterTimeStamp = -1
    }

    /**
     * 相机第一帧画面质量检测，目前检测单色和色偏
     */
    fun frameQualityDetect(bitmap: Bitmap, lifecycleScope: LifecycleCoroutineScope) {
        // The detection runs on the IO dispatcher and is tied to the caller's lifecycle scope.
        lifecycleScope.launch(Dispatchers.IO) {
            if (bitmap != null && !bitmap.isRecycled) {
                // The engine, the save step and the recycle calls all work on this new mutable
                // copy and never touch the caller's bitmap.
                val safeBitmap = bitmap.copy(bitmap.config, true)

                try {
                    PhotoQualityEngine().process(safeBitmap, object : PitayaStatusListener {
                        override fun onEngineStatus(
                            success: Boolean,
                            colorBias: Float?,
                            isMonoChrome: Boolean?,
                            monoColor: String?
                        ) {
                            if (success) {
                                ALog.i(
                                    "CameraPreviewMonitor",
                                    "frameQualityDetect success colorBias: $colorBias, isMonoChrome: $isMonoChrome, monoColor: $monoColor"
                                )
                                // For example, with a threshold of 0.3 a bias of 0.5 saves and
                                // uploads the frame, while a bias of null or 0.1 reports without
                                // an image.
                                if (colorBias != null && colorBias >= CameraSettingsHelper.getColorBiasUploadThreshold()) {
                                    val tmpName = "quality_detect_${System.currentTimeMillis()}"

                                    // The file name includes the current time, so each detection
                                    // saves to its own name, and the value 70 is passed through to
                                    // the save call.
                                    SearchFileManager.saveSearchImageAsync(tmpName,
                                        safeBitmap, 70,
                                        pathCallback = { path ->
                                            lifecycleScope.safeLaunch(Dispatchers.IO) {
                                                // The result of the upload is reported as
                                                // error_image_source.
                                                val uploadImageUrl =
                                                    UploadMediaUtil.loadPicture(path, null)
                                                reportFrameDetect(
                                                    isMonoChrome,
                                                    colorBias,
                                                    monoColor,
                                                    uploadImageUrl
                                                )
                                            }
                                            safeBitmap.recycle()
                                        })
                                } else {
                                    // This branch reports the same fields as the upload branch but
                                    // without error_image_source.
                                    lifecycleScope.safeLaunch(Dispatchers.IO) {
                                        reportFrameDetect(isMonoChrome, colorBias, monoColor)
                                    }
                                    safeBitmap.recycle()
                                }
                            } else {
                                // When the engine fails, only an error is logged and no event is
                                // sent.
                                safeBitmap.recycle()
                                ALog.e("CameraPreviewMonitor", "frameQualityDetect failed")
                            }
                        }

                    })
                } catch (e: Exception) {
                    // The copy is recycled if the engine call throws, unless the listener has
                    // already recycled it.
                    if (safeBitmap != null && !safeBitmap.isRecycled) {
                        safeBitmap.recycle()
                    }
                    TutorLogger.error(tag ?: "CameraPreviewMonitor", e.stackTraceToString())
                }
            } else {
                ALog.e(
                    "CameraPreviewMonitor",
                    "[PreviewMonitor] Input bitmap for frameQualityDetect is already recycled."
                )
            }
        }
    }

    /**
     * org.json removes a key that is put with a null value, so is_mono_chrome, mono_color and tag
     * are left out when they are null.
     */
    fun reportFrameDetect(
        isMonoChrome: Boolean?,
        colorBias: Float?,
        monoColor: String?,
        errorImageSource: String? = null,
    ) {
        JSONObject().apply {
            put("is_mono_chrome", isMonoChrome)
            putNumberSafe("color_bias", colorBias)
            put("mono_color", monoColor)

            // Camera detection runs on the calling thread; the calls shown here come from
            // IO-dispatcher coroutines.
            CameraFacingDetector.detect(CameraSettingsHelper.isVeUseCamera2())?.let {
                put("camera_count", it.first)
                put("has_back_facing", it.second)
            }
            errorImageSource?.let { put("error_image_source", it) }
            put("tag", tag)
            put("type", cameraType)
            TutorEventTracker.trackEvent("dev_camera_frame_detect", this, null,
                AppContextHolder.getAppContext())
        }
    }
}
