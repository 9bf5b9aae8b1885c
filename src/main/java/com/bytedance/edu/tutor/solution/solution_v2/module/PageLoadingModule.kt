/*
 * Shows a full-screen loading layer and drives it from BaseSolutionVM.loadingStatus. createView
 * inflates a PageLoadingContainer and configures it for the detection type and the deep-think
 * entry, then registers the status observer and orientation handling. Every status handled here is
 * passed to the container and reported through trackLoading for the PIECE_ID_LOAD stage.
 * NoSolution and Retry also give the container actions that send the user back to the camera or
 * request the detection question again.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.solution.loading.Answered
import com.bytedance.edu.tutor.solution.loading.Busy
import com.bytedance.edu.tutor.solution.loading.Content
import com.bytedance.edu.tutor.solution.loading.LimitReached
import com.bytedance.edu.tutor.solution.loading.Loading
import com.bytedance.edu.tutor.solution.loading.NoSolution
import com.bytedance.edu.tutor.solution.loading.PageLoadingContainer
import com.bytedance.edu.tutor.solution.loading.Retry
import com.bytedance.edu.tutor.solution.solution_v2.a.StepIds
import com.bytedance.edu.tutor.solution.solution_v2.presenter.JumpCameraType
import com.bytedance.edu.tutor.solution.solution_v2.presenter.LoadingStage
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseSolutionVM
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BottomSheetStateDispatcher
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OrientationAdaptVM
import com.bytedance.edu.tutor.solution.v3.util.OrientationAdaptHelper
import com.bytedance.edu.tutor.tools.setPaddings
import com.edu.tutor.guix.style.dp
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import org.json.JSONObject

/**
 * @DESC: loading 页面的实现
 */
class PageLoadingModule(mContext: ModuleHost) : UIModule(mContext) {
    private val logTag = "PageLoadingModule"
    private var loadingContainer: PageLoadingContainer? = null
    /**
     * Resolved lazily from the host's ViewModelStore, so it is the same instance ContainerModule
     * resolves. The host must be a ViewModelStoreOwner.
     */
    private val solutionVmLazy = lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(moduleContext as ViewModelStoreOwner).get(BaseSolutionVM::class.java)
    }
    val solutionVm by solutionVmLazy

    private val dispatcherLazy = lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(moduleContext as ViewModelStoreOwner).get(BottomSheetStateDispatcher::class.java)
    }

    /**
     * Both values are read only in createView, so any new value must be assigned before the view
     * is created. bottomMargin adds 127dp to systemBarHeight as it was when the module was
     * constructed.
     */
    var bottomMargin = systemBarHeight + 127.dp
    var topPadding = 32.dp

    /**
     * The StepIds value becomes the container's elevation, which orders it against sibling views
     * such as the frame ContainerModule raises with stepThree.
     */
    fun getElevationLevel(): Int = StepIds.stepNine

    override fun createView(group: ViewGroup?) {
        val loadingView =
            LayoutInflater.from(appContext).inflate(R.layout.tutor_solution_page_loading_view, group, false)
        loadingContainer = loadingView as? PageLoadingContainer
        // Attaching first means layoutParams already exists when the bottom margin is set below.
        // MATCH_PARENT on both axes covers the whole group.
        group?.addView(loadingContainer, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))

        loadingContainer?.apply {
            initType(solutionVm.detectionType, solutionVm.detectionType == DetectionType.MultiQuestion, solutionVm.showDeepThinkEntry())
            setPadding(0, topPadding, 0, 0)
            // Only a single-question result without the deep-think entry gets the extra 15dp above
            // the skeleton content.
            if (solutionVm.detectionType == DetectionType.SingleQuestion && !solutionVm.showDeepThinkEntry()) {
                skeletonContentPaddingTop = 15.dp
            }
            (loadingContainer?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = bottomMargin
            setElevation(getElevationLevel().toFloat())
            // With no outline provider no shadow outline is drawn, while the elevation still sets
            // the drawing order.
            outlineProvider = null
        }
        observeLoadingStatus()
        enableOrientationAdapt()
    }

    override fun onOrientationChanged(orientation: OrientationAdaptVM.Orientation) {
        // Left and right get the same offset, so the content stays horizontally centred for the
        // given orientation.
        val padding = OrientationAdaptHelper.getCenteredOffset(orientation)
        loadingContainer?.setPaddings(left = padding, right = padding)
    }

    private fun observeLoadingStatus() {
        // Statuses not listed fall into the empty else branch and leave the container unchanged.
        solutionVm.loadingStatus.observe(lifecycleOwner) { loadingStatus ->
            when (loadingStatus) {
                Loading -> {
                    ALog.e(logTag, "get_or_create:loadingStart")
                    loadingContainer?.updateLoadingStatus(loadingStatus)
                }
                Content, Answered -> {
                    ALog.e(logTag, "get_or_create:loadingEnd")
                    loadingContainer?.updateLoadingStatus(loadingStatus)
                    // resultId is null when no question entity is loaded; this success branch is
                    // the only one that reports it.
                    solutionVm.trackLoading(
                        pieceId = solutionVm.getCurrentPieceId(),
                        stage = LoadingStage.PIECE_ID_LOAD,
                        loadingResult = "success",
                        resultId = solutionVm.getQuestionEntity()?.searchItemResult?.resultId,
                        context = appContext
                    )
                }
                NoSolution -> {
                    ALog.e(logTag, "get_or_create:loadingEmpty")
                    // The lambda is handed to the container for this state and is not run here.
                    // emit suspends, so it is launched in the lifecycle scope, which cancels it if
                    // the owner is destroyed first.
                    loadingContainer?.updateLoadingStatus(loadingStatus) {
                        lifecycleOwner.lifecycleScope.safeLaunch {
                            solutionVm.jumpCameraFlow.emit(JumpCameraType.RETAKE)
                        }
                        // fillTrackParams fills a fresh JSONObject for the given button label, and
                        // that same object is sent as a click_button event.
                        JSONObject().apply {
                            solutionVm.fillTrackParams(this@apply, "fail_search_again")
                            TutorEventTracker.trackEvent("click_button", this, context = appContext)
                        }
                    }

                    // This report is sent once, when the status arrives, whether or not the
                    // container's action is ever used.
                    solutionVm.trackLoading(
                        pieceId = solutionVm.getCurrentPieceId(),
                        stage = LoadingStage.PIECE_ID_LOAD,
                        loadingResult = "fail_not_retry",
                        context = appContext
                    )
                }
                Retry -> {
                    ALog.e(logTag, "get_or_create:loadingError")
                    loadingContainer?.updateLoadingStatus(loadingStatus) {
                        // Requests again with the VM's current operationType and detectionId, so a
                        // retry repeats the earlier request.
                        solutionVm.getOrCreateDetectionQuestion(
                            true,
                            solutionVm.operationType,
                            solutionVm.detectionId,
                        )
                        JSONObject().apply {
                            solutionVm.fillTrackParams(this@apply, "fail_try_again")
                            TutorEventTracker.trackEvent("click_button", this, context = appContext)
                        }
                        ALog.e(logTag, "get_or_create:click retry")
                    }
                    solutionVm.trackLoading(
                        pieceId = solutionVm.getCurrentPieceId(),
                        stage = LoadingStage.PIECE_ID_LOAD,
                        loadingResult = "fail_overall_retry",
                        context = appContext
                    )
                }
                // LimitReached and Busy give the container no action, and both report the same
                // fail_not_retry result as NoSolution.
                LimitReached -> {
                    ALog.e(logTag, "get_or_create:loadingErrorLimit")
                    loadingContainer?.updateLoadingStatus(loadingStatus)
                    solutionVm.trackLoading(
                        pieceId = solutionVm.getCurrentPieceId(),
                        stage = LoadingStage.PIECE_ID_LOAD,
                        loadingResult = "fail_not_retry",
                        context = appContext
                    )
                }
                Busy -> {
                    ALog.e(logTag, "get_or_create:loadingSolveRateLimit")
                    loadingContainer?.updateLoadingStatus(loadingStatus)
                    solutionVm.trackLoading(
                        pieceId = solutionVm.getCurrentPieceId(),
                        stage = LoadingStage.PIECE_ID_LOAD,
                        loadingResult = "fail_not_retry",
                        context = appContext
                    )
                }
                else -> {}
            }
        }
    }

    override fun onDestroy() {

    }
}
