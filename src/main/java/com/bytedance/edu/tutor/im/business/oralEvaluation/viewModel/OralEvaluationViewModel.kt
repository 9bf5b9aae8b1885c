package com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.im.business.oralEvaluation.manager.OralEvaluationManager
import com.bytedance.edu.tutor.im.business.oralEvaluation.model.OralEvaluationStateModel
import com.bytedance.edu.tutor.im.business.oralEvaluation.model.OralEvaluationTracker
import com.bytedance.edu.tutor.im.business.oralEvaluation.model.TipSseResult
import com.bytedance.edu.tutor.im.business.oralEvaluation.model.TipSseSegment
import com.bytedance.edu.tutor.im.business.oralEvaluation.manager.OralEvaluationStep
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.common.card.items.ai.SpokenEnglishCardItem
import com.bytedance.edu.tutor.im.common.listeners.MsgOperateType
import android.os.Handler
import android.os.Looper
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
    val stateController = OralEvaluationStateModel(this).apply {
        val callback = AgainDistributionCallback(this, this@OralEvaluationViewModel)
        againDistributionCallback = { callback() }
    }

    val tracker = OralEvaluationTracker()

    /** Set once a cold-start request came back with a success status. */
    var isColdStarted: Boolean = false

    /** Set when the user picked a message in the history search and the page jumps back to it. */
    var jumpedFromSearch: Boolean = false

    /** The practice card the user answers now; the tips, the grade sheet and the finish card read it. */
    var lastCardMsg: BaseCardMsg? = null

    /** The robot the page talks to. */
    var robotId: Long = 0L

    /** Set when the next resume of the page should not refresh the message list. */
    var skipRefresh: Boolean = false

    /** Told each step the session enters. */
    var onStepChange: ((OralEvaluationStep) -> Unit)? = null

    /** Runs when the session waits for the user to pick an option. */
    var onWaitChoice: (() -> Unit)? = null

    /** Runs while the coach's answer is coming. */
    var onCoachSpeaking: (() -> Unit)? = null

    /** Told whether the user may answer now, whether the card is from the history, and the card's uuid. */
    var onUpdateInputState: ((state: Boolean, isHistory: Boolean, messageUUID: String) -> Unit)? = null

    /** The page's child fragment manager, for the sheets the session opens. */
    var childFragmentManagerProvider: (() -> FragmentManager)? = null

    private var exitAction: (() -> Unit)? = null

    private var refreshButtonsAction: (() -> Unit)? = null

    /** The tips asked for the practice cards, by tip key. */
    private val tipResults = mutableMapOf<String, TipSseResult>()

    /** Loads a practice card's tip; the server gives no tips, so a tip is done at once and shows the empty text. */
    val tipStreamLoader = TipStreamLoader()

    class TipStreamLoader {
        fun loadTip(tipKey: String, cardMsg: BaseCardMsg, conversationId: String, done: (String, Boolean, String) -> Unit) {
            TutorLogger.info(ORAL_EVALUATION_TAG, "loadTip key=$tipKey conversationId=$conversationId card=${cardMsg.msgUUID()}")
            done(tipKey, true, "")
        }
    }

    private val inputModeController = InputModeController()

    /** The input's mode: this page takes speech only, so a switch keeps speech and a release stops what plays. */
    inner class InputModeController {
        fun switchMode(buttonType: String, onSwitched: () -> Unit) {
            TutorLogger.info(ORAL_EVALUATION_TAG, "switchMode $buttonType")
            onSwitched()
        }

        fun release() {
            stopVoiceAndClearAutoSpeechQueue()
        }
    }

    fun inputModeController(): InputModeController = inputModeController

    fun setExitAction(action: () -> Unit) {
        exitAction = action
    }

    fun setRefreshButtonsAction(action: () -> Unit) {
        refreshButtonsAction = action
    }

    /** The session ended: the page closes. */
    fun exit() {
        exitAction?.invoke()
    }

    /** The step changed: the action bar's buttons follow it. */
    fun refreshButtons() {
        refreshButtonsAction?.invoke()
    }

    /**
     * A practice card that is new to the page starts the practice: it becomes [lastCardMsg], the session
     * enters [OralEvaluationStep.Practicing] with the card's practice type, and the page is told (on the main
     * thread) whether the user may answer, which is when the card is the newest in the list.
     */
    override fun processMessageList(
        operateType: MsgOperateType,
        baseCardMsgs: List<BaseCardItemEntity<*>>
    ): List<BaseCardItemEntity<*>> {
        val practice = baseCardMsgs.lastOrNull { it is SpokenEnglishCardItem } ?: return baseCardMsgs
        val card = practice.baseCardMsg
        if (lastCardMsg?.msgUUID() != card.msgUUID()) {
            lastCardMsg = card
            card.cardExt?.let { stateController.updateTypeFromCard(it) }
            val isCurrent = baseCardMsgs.last() === practice
            Handler(Looper.getMainLooper()).post {
                stateController.setCurrentStep(OralEvaluationStep.Practicing)
                onUpdateInputState?.invoke(true, !isCurrent, card.msgUUID())
            }
        }
        return baseCardMsgs
    }

    /** Keeps the recording of a recognized answer under its task id, for the question's later use. */
    fun uploadFileByAsr(path: String, taskId: String) {
        OralEvaluationManager.filePaths[taskId] = path
    }

    /** The conversation did not open: the message list's load trace ends. */
    fun reportLoadFailed() {
        endMessageListLoadTrace()
    }

    /** The hint shown while the user holds to speak: read the sentence, or answer the coach. */
    fun recordTip(): String = if (stateController.isPronunciationPractice()) "请朗读句子，松手发送" else "请回答口语教练，松手发送"

    fun recordTitle(): String = if (stateController.isPronunciationPractice()) "朗读中" else "回答中"

    fun getTipResult(tipKey: String): TipSseResult? = tipResults[tipKey]

    fun createTipResult(tipKey: String) {
        tipResults[tipKey] = TipSseResult(false, startTime = System.currentTimeMillis())
    }

    /** Ends a tip: an empty tip takes [emptyText]; its observers get the end. */
    fun finishTip(finished: Boolean, tipKey: String, emptyText: String) {
        val tip = tipResults[tipKey] ?: return
        tip.finishState = finished
        if (tip.tipTotal.isEmpty()) {
            tip.tipTotal = emptyText
        }
        tip.endTime = System.currentTimeMillis()
        tip.callback.postValue(TipSseSegment(finished, ""))
    }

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
