/*
 * Applies each camera preview state to the fragment. Capture is allowed only while streaming. Any
 * state other than pending sets up the observers and tells the view model whether the preview
 * started or stopped. Streaming is also tracked as a camera-open event.
 */
package com.ixlaren.photo.take

import com.bytedance.edu.tutor.camera.component.camera.PreviewStreamState
import com.ixlaren.photo.process.CameraStatus
import com.ixlaren.photo.process.AnalyticsTracker
import com.ixlaren.photo.process.CameraStatusEvent
import com.ss.android.agilelogger.ALog

internal class PreviewStreamStateCollector(
    private val fragment: PhotoTakeMultiFragment,
) {
    suspend fun collectPreviewState(previewState: PreviewStreamState) {
        ALog.i("PhotoPerformance", "previewStreamState $previewState")
        fragment.isCaptureEnabled = previewState == PreviewStreamState.Streaming
        // Pending states are skipped here, so observers are set up only once the stream leaves
        // pending; initObservers is called again for every later non-pending state.
        if (previewState !is PreviewStreamState.Pending) {
            fragment.initObservers()

            if (previewState == PreviewStreamState.Streaming) {
                fragment.photoTakeViewModel.onPreviewStarted()
            } else {
                fragment.photoTakeViewModel.onPreviewStopped()
            }
        }
        if (previewState is PreviewStreamState.Streaming) {
            AnalyticsTracker.track(
                CameraStatusEvent(CameraStatus.CameraOpen),
                fragment.context,
            )
        }
    }
}
