/*
 * Reacts to each CameraState passed to it. It logs the state, switches the fragment between
 * available and unavailable handling, starts or stops photoTakeViewModel polling, and tracks a
 * camera open or disable event. On ReleasedState it also finishes the camera start timers. For the
 * two cold-start timers it parses total_time and reports that value twice: as a DurationEvent and
 * as a camera_cold_start duration tagged with the search mode's tab name.
 */
package com.bytedance.edu.tutor.camera.component.controller

import com.bytedance.edu.tutor.camera.component.CameraTypeProvider
import com.bytedance.edu.tutor.camera.component.camera.CameraState
import com.bytedance.edu.tutor.utils.ProgressTimer
import com.ixlaren.photo.process.CameraStatus
import com.ixlaren.photo.process.CameraStatusEvent
import com.ixlaren.photo.process.DurationEvent
import com.ixlaren.photo.process.PhotoSearchConfig
import com.ixlaren.photo.report.PhotoTimingReporter
import com.ss.android.agilelogger.ALog

class PermissionStatusCollector(private val fragment: PhotoControllerFragment) : suspend (CameraState) -> Unit {

    override suspend fun invoke(status: CameraState) {
        emitPermissionStatus(status)
    }

    suspend fun emitPermissionStatus(status: CameraState) {
        ALog.d("PhotoControllerFragment", "permissionStatusLiveData $status")
        // Every state except ClosedState counts as an open camera, ReleasedState included.
        if (status != CameraState.ClosedState) {
            this.fragment.onCameraAvailable()
            if (status == CameraState.PreviewingState) {
                this.fragment.onPreviewingState()
            }
            // Polling is scheduled only for ReleasedState; every other non-closed state stops it.
            if (status == CameraState.ReleasedState) {
                this.fragment.onReleasedState()
                this.fragment.photoTakeViewModel?.schedulePoll()
            } else {
                this.fragment.photoTakeViewModel?.stopPolling()
            }
            PhotoSearchConfig.trackEvent(CameraStatusEvent(CameraStatus.CameraOpen), this.fragment.context)
        } else {
            this.fragment.onCameraUnavailable()
            PhotoSearchConfig.trackEvent(CameraStatusEvent(CameraStatus.CameraDisable), this.fragment.context)
        }
        // This check runs after the branch above, so a ReleasedState gets both the open handling
        // and the timer reports.
        if (status is CameraState.ReleasedState) {
            this.fragment.reportStartEvent(ProgressTimer.finish("camera_start_from_tab", "Preview\u53ef\u89c1", "newPhotoFragment"))
            this.fragment.reportStartEvent(ProgressTimer.finish("camera-start-from-activity", "Preview\u53ef\u89c1", "newPhotoFragment"))
            // Only the result's total_time entry is used. A missing entry or a non-numeric value
            // such as "12ms" skips both reports.
            val tabTotalTime: String? = ProgressTimer.finishWithParams("camera-cold-start-from-tab", "Preview\u53ef\u89c1", CameraTypeProvider.getCameraType(), true, mapOf("progressType" to CameraTypeProvider.getCameraType())).get("total_time")
            if (tabTotalTime != null) {
                val tabDuration = tabTotalTime.toLongOrNull()
                if (tabDuration != null) {
                    val longValue = tabDuration.toLong();
                    PhotoSearchConfig.trackEvent(DurationEvent(longValue), this.fragment.context)
                    PhotoTimingReporter.reportDuration("camera_cold_start", longValue, this.fragment.searchViewModel?.searchMode?.tabName);
                }
            }
            // The activity cold-start timer is parsed the same way, and both timers report under
            // the same camera_cold_start name.
            val it: String? = ProgressTimer.finishWithParams("camera-cold-start-from-activity", "Preview\u53ef\u89c1", CameraTypeProvider.getCameraType(), true, mapOf("progressType" to CameraTypeProvider.getCameraType())).get("total_time");
            if (it != null) {
                val activityDuration = it.toLongOrNull()
                if (activityDuration != null) {
                    val finishTime = activityDuration.toLong();
                    PhotoSearchConfig.trackEvent(DurationEvent(finishTime), this.fragment.context)
                    PhotoTimingReporter.reportDuration("camera_cold_start", finishTime, this.fragment.searchViewModel?.searchMode?.tabName);
                }
            }
        }
    }
}
