package com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel

import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.im.business.oralEvaluation.manager.OralEvaluationManager
import com.bytedance.edu.tutor.im.business.oralEvaluation.model.OralEvaluationStateModel
import com.bytedance.edu.tutor.im.business.oralEvaluation.model.OralEvaluationTracker
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.utils.TutorLogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

private const val ORAL_EVALUATION_TAG = "ORAL_EVALUATION_TAG"

/** Cold-start attempts (the first one included) before the page gives up on its opening card. */
private const val MAX_COLD_START_COUNT = 3

/** Reply requests (the first one included) before a reply that keeps failing is dropped. */
private const val MAX_REPLY_COUNT = 3

/**
 * 口语练习会话的 ViewModel: the chat view model of the spoken-English practice page. It opens the
 * session with a cold-start card, clears the history on request and sends the user's scored reply.
 */
class OralEvaluationViewModel : BaseIMViewModel() {

    /** Step and practice type of the session. */
    val stateModel = OralEvaluationStateModel(this).apply {
        val callback = AgainDistributionCallback(this, this@OralEvaluationViewModel)
        againDistributionCallback = { callback() }
    }

    val tracker = OralEvaluationTracker()

    /** Set once a cold-start request came back with a success status. */
    var isColdStarted: Boolean = false

    /** Set when the user picked a message in the history search and the page jumps back to it. */
    var jumpedFromSearch: Boolean = false

    /** Runs on the main thread when the user's input time is up. */
    var onStartCallback: (() -> Unit)? = null

    /**
     * Asks the server for the session's opening card. [count] is the number of earlier attempts:
     * a failed status or a thrown error tries again until [MAX_COLD_START_COUNT] attempts are
     * spent. [isFromCache] loads do not report the first show.
     */
    fun triggerColdStart(count: Int = 0, isFromCache: Boolean = false) {
        if (count >= MAX_COLD_START_COUNT) {
            TutorLogger.error(ORAL_EVALUATION_TAG, "triggerColdStart gave up after $count attempts")
            return
        }
        viewModelScope.launch {
            try {
                runSuspend(this@OralEvaluationViewModel, count, isFromCache)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                runSuspend(e, isFromCache, this@OralEvaluationViewModel, count)
            }
        }
    }

    /** The session's first content is on screen: the message list's load trace ends. */
    fun reportFirstShow() {
        endMessageListLoadTrace()
    }

    /** Drops the recordings, scores and replies kept for the session's questions. */
    fun clearCache() {
        OralEvaluationManager.destroy()
    }

    /** Clears the conversation on the server and starts it again with a cold start. */
    fun clearHistory() {
        viewModelScope.launch {
            try {
                ClearHistoryAction(this@OralEvaluationViewModel)()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                ClearHistoryErrorHandler()(e)
            }
        }
    }

    /**
     * Sends the reply kept under [key] in [OralEvaluationManager.userReplies] with its
     * pronunciation score. A thrown error sends it again, marked [onlyUploadAnalysis] as the reply
     * and its score are already kept, until [MAX_REPLY_COUNT] requests are spent.
     */
    fun requestReply(key: String, retryCount: Int = 0, onlyUploadAnalysis: Boolean = false) {
        if (retryCount >= MAX_REPLY_COUNT) {
            TutorLogger.error(ORAL_EVALUATION_TAG, "requestReply gave up key=$key after $retryCount requests")
            return
        }
        TutorLogger.info(ORAL_EVALUATION_TAG, "requestReply key=$key retryCount=$retryCount onlyUploadAnalysis=$onlyUploadAnalysis")
        viewModelApiCall(RequestReplyBlock(key, retryCount, this)::invoke)
    }
}
