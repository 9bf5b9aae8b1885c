package com.ixlaren.photo.process

import com.bytedance.edu.tutor.camera.metrics.CameraMetricsManager
import kotlinx.coroutines.CoroutineScope

/** Reports the size of the original photo that the VLM result was fetched for, with its trace. */
class ReportFetchInfoCoroutine(
    private val originalBitmap: BitmapResult,
    private val viewModel: PhotoSearchViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val bitmap = originalBitmap.bitmap
        CameraMetricsManager.addMetric("scene", viewModel.searchMode.value)
        CameraMetricsManager.addMetric("origin_image_size", "${bitmap.width}*${bitmap.height}")
        CameraMetricsManager.reportCameraMetrics()
    }
}
