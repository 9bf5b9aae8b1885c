package com.bytedance.edu.tutor.camera.quality

import android.graphics.Bitmap
import com.bytedance.edu.tutor.camera.metrics.CameraMetricsManager
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.process.SearchPayload

/**
 * Records the stages of one camera search in the camera metrics.
 */
object CameraSearchHelper {

    /** The search is submitted: its mode and the detection it answers. */
    fun onSubmit(searchMode: SearchMode, searchPayload: SearchPayload?) {
        CameraMetricsManager.addMetric("search_mode", searchMode.value)
        CameraMetricsManager.addMetric("detection_id", searchPayload?.answerText)
    }

    /** A stage of the search (such as "before_algorithm") records the size of the picture it works on. */
    fun recordStage(searchMode: SearchMode, bitmap: Bitmap, stage: String) {
        CameraMetricsManager.addMetric("${stage}_size", "${bitmap.width}x${bitmap.height}")
    }
}
