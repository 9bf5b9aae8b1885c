/*
 * Sends search-result page traces, mostly search_result_failed_event reports. onInit starts
 * coroutine collectors in the owner's lifecycleScope for lifecycle events, get-or-create errors,
 * conversation status and regen results, and adds a LiveData observer for loading status. Each one
 * turns an event into an error code plus the detection type. The view model and dispatcher are
 * shared instances held by the owner. Flags limit load, get-or-create and conversation failures to
 * one report each, but every regen failure is reported.
 */
package com.bytedance.edu.tutor.solution.solution_v2.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.solution.loading.Loading
import com.bytedance.edu.tutor.solution.loading.Retry
import com.bytedance.edu.tutor.solution.solution_v2.module.ModuleHost
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.GetOrCreateErrorType
import com.bytedance.edu.tutor.solution.widget.SeenKeyRegistry
import com.bytedance.edu.tutor.track.apm.SceneTraceManager
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.ss.android.agilelogger.ALog
import hippo.api.common.question_search_common.kotlin.SearchStatus
import hippo.api.turing.question_search.detection.kotlin.ReasoningType

class TrackPresenter(mContext: ModuleHost) : BasePresenter(mContext) {
    /**
     * Lazy without locking, so the first read must happen on one thread; the factory casts
     * lifecycleOwner to ViewModelStoreOwner.
     */
    val solutionVM by lazy(LazyThreadSafetyMode.NONE) {
        SolutionVMFactory(this).createSolutionVM()
    }
    val lifecycleDispatcher by lazy(LazyThreadSafetyMode.NONE) {
        LifecycleDispatcherFactory(this).createLifecycleDispatcher()
    }

    // Each kind of failure is reported at most once per page
    private var loadFailedReported = false
    private var errorReported = false
    private var conversationFailReported = false


    /**
     * Call only once, because each call adds new collectors; the lifecycle and regen reports have
     * no guard flag and would be sent twice.
     */
    override fun onInit() {
        MethodCollector.i(9088)
        initObserver()
        MethodCollector.o(9088)
    }

    /**
     * Nothing to release, because lifecycleScope is cancelled and the LiveData observer is removed
     * when the owner is destroyed.
     */
    override fun onDestroy() {
    }

    private fun initObserver() {
        lifecycleOwner.lifecycleScope.safeLaunch {
            lifecycleDispatcher.lifecycleEvents.collect { event ->
                ALog.e("TrackPresenter", "lifeCycle event:${event}")
                when (event) {
                    Lifecycle.Event.ON_CREATE -> {
                        reportResultPageShow()
                        // Start the first-frame trace after page show; the index it returns is
                        // stored on the shared view model.
                        solutionVM.defaultIndex = SceneTraceManager.startTrace("search_result_first_frame")
                    }
                    Lifecycle.Event.ON_DESTROY -> {
                        SeenKeyRegistry.clearSeenKeys()
                    }
                    else -> {

                    }
                }
            }
        }

        lifecycleOwner.lifecycleScope.safeLaunch {
            solutionVM.getOrCreateErrorFlow.collect { errorModel ->
                if (errorReported) {
                    return@collect
                }
                // A null model or an unlisted type gives the generic GET_OR_CREATE_ERROR; for
                // example, LIMIT gives GET_OR_CREATE_ERROR_LIMIT.
                val errorCode = when (errorModel?.type) {
                    GetOrCreateErrorType.CLIENT_ERROR -> SearchResultErrorCode.GET_OR_CREATE_CLIENT_ERROR.value
                    GetOrCreateErrorType.LIMIT -> SearchResultErrorCode.GET_OR_CREATE_ERROR_LIMIT.value
                    GetOrCreateErrorType.EMPTY -> SearchResultErrorCode.GET_OR_CREATE_ERROR_EMPTY.value
                    GetOrCreateErrorType.STATUS_CODE_ERROR -> SearchResultErrorCode.GET_OR_CREATE_STATUS_CODE_ERROR.value
                    else -> SearchResultErrorCode.GET_OR_CREATE_ERROR.value
                }
                // A null detection type is sent as 0 and a null message as an empty string.
                SceneTraceManager.reportEvent("search_result_failed_event", mapOf(
                    "detection_type" to (solutionVM.detectionType?.value ?: 0),
                    "error_code" to errorCode,
                    "error_msg" to (errorModel?.errorMsg ?: "")
                ))
                errorReported = true

            }
        }
        // This LiveData observer only fires while the owner is at least STARTED.
        solutionVM.loadingStatus.observe(lifecycleOwner) { loadingState ->
            if (loadFailedReported) {
                return@observe
            }
            // Only Retry counts as a load failure and is sent with error code -1 and no message;
            // any other state leaves the flag unset.
            if (loadingState ==  Retry) {
                SceneTraceManager.reportEvent("search_result_failed_event", mapOf(
                    "detection_type" to (solutionVM.detectionType?.value ?: 0),
                    "error_code" to -1
                ))
                loadFailedReported = true
            }
        }
        lifecycleOwner.lifecycleScope.safeLaunch {
            solutionVM.conversationStatusFlow.collect { conversationStatusModel ->
                val pieceId = conversationStatusModel?.pieceId
                if (conversationFailReported) {
                    return@collect
                }
                // Only a FAILED status for the first question piece is reported; if the list is
                // empty, only a null pieceId matches.
                if (conversationStatusModel?.status != ConversationStatus.FAILED || pieceId != solutionVM.questionPieceList.firstOrNull()?.pieceId) {
                    return@collect
                }
                val searchStatus = solutionVM.questionPieceList.firstOrNull()?.searchStatus
                // NoContent, LLMErr or NotAIProblemSolving gives SEARCH_STATUS_ERROR; any other
                // status, including null, gives OPEN_CONVERSATION_ERROR.
                val errorCode = if (searchStatus == SearchStatus.NoContent || searchStatus == SearchStatus.LLMErr || searchStatus == SearchStatus.NotAIProblemSolving) SearchResultErrorCode.SEARCH_STATUS_ERROR.value else SearchResultErrorCode.OPEN_CONVERSATION_ERROR.value
                SceneTraceManager.reportEvent("search_result_failed_event", mapOf(
                    "detection_type" to (solutionVM.detectionType?.value ?: 0),
                    "error_code" to errorCode
                ))
                conversationFailReported = true

            }
        }
        lifecycleOwner.lifecycleScope.safeLaunch {
            solutionVM.regenFlow.collect { regenModel ->
                if (regenModel?.status == Retry) {
                    SceneTraceManager.reportEvent("search_result_failed_event", mapOf(
                        "detection_type" to (solutionVM.detectionType?.value ?: 0),
                        "error_code" to SearchResultErrorCode.REN_GEN_ERROR.value,
                        "error_msg" to (regenModel.errorMsg ?: ""),
                        "reason_type" to if (regenModel.reasonType == ReasoningType.ReasoningTypeON) 1 else 0
                    ))
                }
            }
        }
    }


    fun reportResultPageShow() {
        // A photoStamp of 0 skips tracking entirely.
        if (solutionVM.photoStamp == 0L) {
            return
        }
        solutionVM.trackLoading(
            solutionVM.getCurrentPieceId(),
            LoadingStage.RESULT_PAGE_SHOW,
            "success",
            context = context
        )
    }
}
