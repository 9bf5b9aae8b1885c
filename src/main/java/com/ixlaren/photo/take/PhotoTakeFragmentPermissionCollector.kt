/*
 * Turns camera preview state changes into photo-take page updates, view model readiness signals
 * and analytics events. invokeWithStatus is the only entry point. It first toggles the disabled
 * view and records a CameraOpen or CameraDisable status event. Only once the preview is Opened
 * does it mark the preview-visible stage and finish the cold-start traces. It reads the fragment's
 * view models, which may be null, so those calls are skipped when the models are absent.
 */
package com.ixlaren.photo.take

import com.bytedance.edu.tutor.camera.component.CameraComponentConfig
import com.bytedance.edu.tutor.camera.component.camera.PreviewStreamState
import com.bytedance.edu.tutor.utils.EduLogger
import com.ixlaren.photo.process.AnalyticsTracker
import com.ixlaren.photo.process.CameraColdStartEvent
import com.ixlaren.photo.process.CameraStatus
import com.ixlaren.photo.process.CameraStatusEvent
import com.ixlaren.photo.report.PerformanceTracker
import com.ss.android.agilelogger.ALog

/**
 * 拍照页面相机权限状态的处理。
 */
internal class PhotoTakeFragmentPermissionCollector(private val fragment: PhotoTakeFragment) {

    /**
     * Called once per state value. Each call updates the UI, then the readiness flag, then
     * analytics; it keeps no state of its own between calls.
     */
    suspend fun invokeWithStatus(permissionStatus: PreviewStreamState) {
        ALog.d("PhotoTakeFragment", "permissionStatusLiveData $permissionStatus")
        if (permissionStatus != PreviewStreamState.Disabled) {
            fragment.hideCameraDisabledView()
            if (permissionStatus == PreviewStreamState.Opening) {
                fragment.onCameraOpening()
            }
            if (permissionStatus == PreviewStreamState.Opened) {
                fragment.onCameraOpened()
                fragment.photoTakeViewModel?.onPreviewReady()
            } else {
                fragment.photoTakeViewModel?.onPreviewNotReady()
            }
            // This CameraOpen event is sent for every non-Disabled state, so an Opening followed
            // by an Opened records two events.
            AnalyticsTracker.track(
                CameraStatusEvent(CameraStatus.CameraOpen),
                fragment.context
            )
        } else {
            fragment.showCameraDisabledView()
            AnalyticsTracker.track(
                CameraStatusEvent(CameraStatus.CameraDisable),
                fragment.context
            )
        }
        // Stage marks are recorded on both the tab and the activity traces, and each result is
        // passed to handleTraceResult.
        if (permissionStatus is PreviewStreamState.Opened) {
            fragment.handleTraceResult(
                EduLogger.markStage(
                    "take-photo-from-tab",
                    "Preview可见",
                    "newPhotoFragment"
                )
            )
            fragment.handleTraceResult(
                EduLogger.markStage(
                    "take-photo-from-activity",
                    "Preview可见",
                    "newPhotoFragment"
                )
            )
            // 相机冷启动耗时：从 tab 进入
            val coldStartFromTabResult = EduLogger.finishTrace(
                "camera-cold-start-from-tab",
                "Preview可见",
                CameraComponentConfig.progressType(),
                true,
                mapOf("progressType" to CameraComponentConfig.progressType())
            )
            // A missing or non-numeric total_time gives null and nothing is reported. For example,
            // "350" becomes 350L and goes to analytics and to camera_cold_start, tagged with the
            // tab name, which is null when there is no search view model.
            val spendFromTab = coldStartFromTabResult["total_time"]?.toLongOrNull()
            if (spendFromTab != null) {
                ALog.d("PhotoPerformance", "camera-cold-start-from-tab $spendFromTab")
                AnalyticsTracker.track(CameraColdStartEvent(spendFromTab), fragment.context)
                PerformanceTracker.reportDuration("camera_cold_start", spendFromTab, fragment.photoSearchViewModel()?.searchMode?.tabName)
            }
            // 相机冷启动耗时：从 activity 进入
            val coldStartFromActivityResult = EduLogger.finishTrace(
                "camera-cold-start-from-activity",
                "Preview可见",
                CameraComponentConfig.progressType(),
                true,
                mapOf("progressType" to CameraComponentConfig.progressType())
            )
            // Same parsing as the tab trace. If both traces yield a time, camera_cold_start is
            // reported twice.
            val spendFromActivity = coldStartFromActivityResult["total_time"]?.toLongOrNull()
            if (spendFromActivity != null) {
                ALog.d("PhotoPerformance", "camera-cold-start-from-activity $spendFromActivity")
                AnalyticsTracker.track(CameraColdStartEvent(spendFromActivity), fragment.context)
                PerformanceTracker.reportDuration("camera_cold_start", spendFromActivity, fragment.photoSearchViewModel()?.searchMode?.tabName)
            }
        }
    }
}
