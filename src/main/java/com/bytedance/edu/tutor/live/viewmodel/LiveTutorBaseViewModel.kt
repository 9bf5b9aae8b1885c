/*
 * A lifecycle-aware page-state view model base that keeps one tracker delegate and turns each
 * public method, and each FailureReporter method, into a single delegate call with the same
 * arguments. Tracking state lives in the delegate, not here.
 */
package com.bytedance.edu.tutor.live.viewmodel

import com.bytedance.edu.tutor.framework.base.error.BaseError
import com.bytedance.edu.tutor.framework.base.vm.LifecyclePageStateViewModel
import com.bytedance.edu.tutor.live.LiveTutorHybridContainer
import com.bytedance.edu.tutor.live.controller.FailureReporter
import com.bytedance.edu.tutor.live.controller.LiveTutorTrackerDelegateImpl
import com.bytedance.edu.tutor.live.core.service.LiveRtcService
import com.bytedance.edu.tutor.rtc.api.RTCBusinessState

// Forwards all tracking calls to a LiveTutorTrackerDelegateImpl.
abstract class LiveTutorBaseViewModel : LifecyclePageStateViewModel<String>(), FailureReporter {
    /**
     * Created once per view model, so every call below reaches the same delegate instance.
     */
    private val trackerDelegate = LiveTutorTrackerDelegateImpl()

    /**
     * Returns the delegate's map as-is to satisfy FailureReporter.
     */
    override fun getReportData(): Map<String, Any?> = trackerDelegate.getReportData()

    fun bindTrackerContext(
        eplayerStrategy: Long,
        liveRoomInfo: LiveTutorHost?,
        rtcService: LiveRtcService?,
        isLikeQa: Boolean
    ) {
        // Room info and RTC service may be null and go through unchecked.
        trackerDelegate.trackEnterPage(
            eplayerStrategy,
            liveRoomInfo,
            rtcService,
            isLikeQa
        )
    }

    fun bindPageStates(
        errorPage: BaseError?,
        retryDialogState: BaseError?
    ) {
        // Either state may be null; both are forwarded unchanged.
        trackerDelegate.recordFirstLoadingFail(errorPage, retryDialogState)
    }

    override fun reportFailOccur(pageChildState: BaseError, tutorItemType: String, origin: Long?) {
        // A null origin is passed through unchanged.
        trackerDelegate.reportFailOccur(pageChildState, tutorItemType, origin)
    }

    fun bindContainer(
        container: LiveTutorHybridContainer,
        viewModel: LiveTutorViewModel,
        virtualSyncTime: Long,
        entranceTimeStamp: Long
    ) {
        // Gives the delegate the container, the LiveTutorViewModel and both timestamps in one
        // call.
        trackerDelegate.initViewModel(
            container,
            viewModel,
            virtualSyncTime,
            entranceTimeStamp
        )
    }

    fun trackRtcState(state: RTCBusinessState) {
        // Forwards each RTC state as it arrives.
        trackerDelegate.onBusinessStateChanged(state)
    }

    /**
     * The methods from here on call delegate methods whose names differ from their own, so read
     * the callee to learn the effect.
     */
    fun startTracking() {
        trackerDelegate.changeStyle()
    }

    fun stopTracking() {
        trackerDelegate.reportRetryError()
    }

    fun flushTracking() {
        trackerDelegate.restartStudy()
    }

    fun resumeTracking() {
        trackerDelegate.retryConnectRtc()
    }

    fun clearTracking() {
        trackerDelegate.updateEnterLiveTutorTime()
    }

    fun endTracking() {
        trackerDelegate.updateEnterTeachTime()
    }
}
