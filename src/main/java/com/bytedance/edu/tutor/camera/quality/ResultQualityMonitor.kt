/*
 * Measures brightness and sharpness of photo-search images on a shared background scope. Results
 * are reported as photo_search_definition events and as CameraMetricsManager metrics. Each call
 * first checks the camera-settings switch, then launches a coroutine. The coroutine copies the
 * bitmap so the caller's image is never recycled here and hands the copy to PhotoQualityEngine.
 * The copy is recycled from the result callback, or after a synchronous failure. The result-page
 * variant also records upload and search identifiers, while the take-photo variant tags its event
 * with a stage supplied by the caller.
 */
package com.bytedance.edu.tutor.camera.quality

import android.graphics.Bitmap
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.camera.component.CameraSettingsHelper
import com.bytedance.edu.tutor.camera.metrics.CameraMetricsManager
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.pitaya.PhotoQualityEngine
import com.bytedance.edu.tutor.pitaya.PitayaMetricsListener
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.putNumberSafe
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.process.SearchPayload
import com.ixlaren.photo.search.PhotoSearchFacade
import com.ixlaren.photo.upload.BitmapUtils
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.json.JSONObject

object ResultQualityMonitor {

    /**
     * Dispatchers.Default keeps the copy and detection off the caller's thread. SupervisorJob
     * stops one failed run from cancelling the others on this shared scope.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * 结果页清晰度质量检查
     */
    fun monitorResultQuality(searchMode: SearchMode, payload: SearchPayload?) {
        if (!CameraSettingsHelper.instance.isCameraPictureQualityDetectEnabled()) {
            return
        }
        // Prefers the cropped bitmap. If cropBitmap or its bitmap is null, the offset bitmap is
        // used instead. The method returns when payload or offsetBitmap is null. The chosen bitmap
        // itself may still be null, which the coroutine checks.
        val inputBitmap = payload?.cropBitmap?.bitmap ?: (payload?.offsetBitmap ?: return).bitmap

        val inputCopy = inputBitmap
        scope.safeLaunch {
            // Checked inside the coroutine because the owner may recycle the bitmap between this
            // call and the coroutine starting.
            if (inputCopy == null || inputCopy.isRecycled) {
                ALog.e("ResultQualityMonitor", "Input bitmap for ResultQualityDetect is already recycled.")
                return@safeLaunch
            }
            // A private mutable copy, so detection and the recycle calls below touch only this
            // object and not the payload's bitmap.
            val safeBitmap = inputCopy.copy(inputCopy.config, true)
            CameraMetricsManager.addMetric("compression_image_size" ,BitmapUtils.allocationSizeKb(safeBitmap))
            CameraMetricsManager.addMetric("detection_id" ,payload?.answerText)
            // The upload runs in this coroutine before detection starts; the metric is recorded
            // only when payload has a tag.
            payload?.tag?.let {
                val originUrl = PhotoSearchFacade.imageUploader.uploadImage(it)
                CameraMetricsManager.addMetric("original_image_url" ,originUrl)
            }

            try {
                val req = PhotoQualityEngine()
                // The callback recycles safeBitmap whether or not detection succeeded, so the copy
                // is released once a result arrives.
                req.process(safeBitmap, object : PitayaMetricsListener {
                    override fun onMetrics(
                        success: Boolean, brightNess: Float?, sharpNess: Float?
                    ) {
                        if (success) {
                            ALog.i(
                                "ResultQualityMonitor",
                                "picture quality detect success, brightNess: $brightNess, sharpNess: $sharpNess"
                            )
                            JSONObject().apply {
                                putNumberSafe("bright_ness", brightNess)
                                putNumberSafe("definition", sharpNess)
                                // search_id is taken from questionText and detection_id from
                                // answerText, matching the detection_id metric recorded above.
                                put("search_id", payload?.questionText)
                                put("detection_id", payload?.answerText)
                                put("search_mode", searchMode.value)
                                put("stage", "to_page_result")
                                // The result-page sharpness is also kept as the definition metric.
                                CameraMetricsManager.addMetric("definition" ,sharpNess)
                            }.let {
                                TutorEventTracker.trackEvent("photo_search_definition", it,
                                    context = AppContextHolder.getContext())
                            }
                        }
                        safeBitmap.recycle()
                    }
                })
            } catch (ignored: Exception) {
                // If process throws before the callback runs, the copy is released here unless the
                // callback already recycled it.
                if (!safeBitmap.isRecycled) safeBitmap.recycle()
            }
        }
    }

    /**
     * 拍照图片清晰度检测
     */
    fun monitorTakePhotoQuality(searchMode: SearchMode, bitmap: Bitmap?, stage: String) {
        if (!CameraSettingsHelper.instance.isCameraPictureQualityDetectEnabled()) {
            return
        }
        // Null is rejected before launching, so the check inside the coroutine only guards against
        // a bitmap recycled in the meantime.
        if (bitmap == null) {
            ALog.e("ResultQualityMonitor", "Input bitmap for ResultQualityDetect is null.")
            return
        }
        scope.safeLaunch {
            if (bitmap == null || bitmap.isRecycled) {
                ALog.e("ResultQualityMonitor", "Input bitmap for ResultQualityDetect is already recycled.")
                return@safeLaunch
            }
            // Copied for the same reason as on the result page: the caller keeps ownership of
            // bitmap.
            val safeBitmap = bitmap.copy(bitmap.config, true)
            try {
                val req = PhotoQualityEngine()
                req.process(safeBitmap, object : PitayaMetricsListener {
                    override fun onMetrics(
                        success: Boolean, brightNess: Float?, sharpNess: Float?,
                    ) {
                        if (success) {
                            ALog.i(
                                "ResultQualityMonitor",
                                "picture quality detect success, brightNess: $brightNess, sharpNess: $sharpNess"
                            )
                            JSONObject().apply {
                                putNumberSafe("bright_ness", brightNess)
                                putNumberSafe("definition", sharpNess)
                                put("search_mode", searchMode.value)
                                // The stage comes from the caller, while the result-page path
                                // always writes to_page_result.
                                put("stage", stage)
                            }.let {
                                TutorEventTracker.trackEvent("photo_search_definition", it,
                                    context = AppContextHolder.getContext())

                                // Sharpness goes under original_image_clarity here, keeping it
                                // apart from the result-page definition metric.
                                CameraMetricsManager.addMetric("original_image_clarity" ,sharpNess)
                            }
                        }
                        safeBitmap.recycle()
                    }
                })
            } catch (ignored: Exception) {
                // Releases the copy when process throws before any callback could recycle it.
                if (!safeBitmap.isRecycled) safeBitmap.recycle()
            }
        }
    }

}
