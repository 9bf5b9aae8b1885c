/*
 * Decides whether leaving a live tutoring session should first show an exit-feedback dialog, and
 * sends the user's answer to the server. Callers store the session ids and feedback status, may
 * arm a timer that flags feedback as time-up after a configured delay, then call exitWithFeedback.
 * That call either exits at once or builds the dialog from the loaded feedback config; the
 * dialog's submit callback posts a request on a background scope and then exits. feedbackRequired,
 * conversationId and sessionId are shared between the exit gate and the request.
 */
package com.bytedance.edu.tutor.live.controller

import androidx.core.content.ContextCompat
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.feedback.CommonFeedbackConfig
import com.bytedance.edu.tutor.feedback.CommonFeedbackDialog
import com.bytedance.edu.tutor.feedback.LabelSelectMode
import com.bytedance.edu.tutor.feedback.LabelStyle
import com.bytedance.edu.tutor.feedback.StarItemEntity
import com.bytedance.edu.tutor.feedback.SubmitMode
import com.bytedance.edu.tutor.feedback.TutorStarItem
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.live.util.LiveLogUploadUtil
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.toast.ToastManager
import com.valreria.audio.helper.AudioExecutors
import hippo.ai_tutor.api.kotlin.FeedbackDetail
import hippo.ai_tutor.api.kotlin.FeedbackStatus
import hippo.ai_tutor.api.kotlin.SubmitConversationFeedbackReq
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabel
import hippo.api.ai_tutor.conversation.kotlin.FeedbackType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class LiveTutorFeedbackController : BaseController() {
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the scope, so later config
     * loads and submissions can still run.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Runs on the main handler once the scheduled delay ends; it only raises the flag.
     */
    private val timeoutTask = Runnable { feedbackTimeUp = true }

    private var feedbackRequired: Boolean = false

    var conversationId: Long? = null
    var sessionId: Long? = null
    var feedbackTimeUp: Boolean = false

    fun setSessionInfo(conversationId: Long?, sessionId: Long?, status: Int?) {
        this.conversationId = conversationId
        this.sessionId = sessionId
        // A null status counts as not yet evaluated, so feedback is still asked for.
        this.feedbackRequired = status == null || status != FeedbackStatus.Evaluated.value
    }

    fun initFeedback() {
        scope.safeLaunch(Dispatchers.Default) {
            // Loads the config that showFeedbackDialog reads. Until it is available, that method
            // returns false and exiting skips the dialog.
            CommonFeedbackConfig.requestFeedbackConfig()
        }
    }

    fun resetFeedback() {
        feedbackRequired = true
        feedbackTimeUp = false
    }

    fun scheduleFeedback() {
        AudioExecutors.mainHandler.removeCallbacks(timeoutTask)
        // The config value is multiplied by 1000 to get milliseconds, so 30 gives a 30000 ms
        // delay. A missing config or value gives 0, and the flag is raised on the next main-loop
        // pass. Removing the callback first keeps only one timer pending.
        AudioExecutors.mainHandler.postDelayed(timeoutTask, dataSource?.config?.feedbackTime?.times(1000L) ?: 0L)
    }

    fun cancelFeedbackTimer() {
        AudioExecutors.mainHandler.removeCallbacks(timeoutTask)
    }

    fun exitWithFeedback(doExit: () -> Unit, finishRtc: () -> Unit) {
        // Exits directly when feedback is not needed or no dialog could be shown. Otherwise exit
        // is left to the dialog's callbacks.
        if (!feedbackRequired || !showFeedbackDialog(doExit, finishRtc)) {
            doExit()
        }
    }

    /**
     * Returns true only after the dialog is built and its show is queued. The model, its first
     * entity and a live activity must all be present.
     */
    private fun showFeedbackDialog(doExit: () -> Unit, finishRtc: () -> Unit): Boolean {
        val model = CommonFeedbackConfig.getLiveTutorExitFeedbackModel() ?: return false
        val liveEntity = model.entities.firstOrNull() ?: return false
        val context = activity ?: return false
        TutorLiveManager.logDebug("[showFeedback] model = $model, entity = $liveEntity")
        val selectedLabelsId = liveEntity.selectedIds
        val commonItems = liveEntity.commonLabels.map {
            // Labels whose ids are already in the entity's selectedIds start out selected.
            TutorStarItem(
                it.evaluateLabelId,
                it.evaluateLabelDesc,
                2131099863,
                selectedLabelsId.contains(it.evaluateLabelId),
                startRes = R.drawable.ic_common_feedback_star_default
            )
        }.toMutableList()
        val dialog = CommonFeedbackDialog.Builder(context)
            .setLabelStyle(LabelStyle.LABEL_SAME_WIDTH) { textView ->
                textView.setTextColor(ContextCompat.getColorStateList(context, R.color.guix_green_c_5))
                textView.setBackgroundResource(R.drawable.bg_common_feedback_label)
            }
            .setSubmitMode(SubmitMode.CUSTOM) { text, selectedLabelIds, selectedStarIds ->
                (selectedStarIds.isNotEmpty() && (commonItems.size == selectedStarIds.size || text.isNotBlank() || selectedLabelIds.isNotEmpty()))
            }
            .setCustomBackground(ContextCompat.getDrawable(context, R.drawable.bg_common_feedback_dialog))
            .setMaxLengthWithToast(200, "已达到字数上限")
            .setSelectMode(LabelSelectMode.MULTI_NO_LIMIT)
            .setStarItem(StarItemEntity(starItems = commonItems))
            .setTitle(model.title)
            .setHintText("") { _, _, selectedStarIds ->
                if (selectedStarIds.size != commonItems.size) "输入问题，帮助我们改善" else "满意你就夸一夸"
            }
            .setSubmitCondition(StarSelectionCheck)
            .setOnDismissCallback { isSubmitted, _, _, _ ->
                if (isSubmitted) {
                    // Dismissal exits only when the dialog reports a submission; a plain dismiss
                    // leaves the user in the session.
                    doExit()
                }
            }
            .setOnTap(FeedbackTapHandler)
            .setOnSubmit { feedback, selectedLabels, selectedStars ->
                requestFeedback(feedback, selectedLabels, selectedStars)
                ToastManager.show("反馈成功")
                doExit()
            }
            .build()
        // The RTC session is ended as soon as the dialog is visible, not when the user finishes
        // with it.
        dialog.setOnShowListener { _ ->
            TutorLiveManager.getTutorTrackerService()
                ?.trackItemShow("feedback_popup")
            finishRtc()
        }
        // Posting to the main handler makes show run on the main thread, whichever thread called
        // exitWithFeedback.
        AudioExecutors.mainHandler.post {
            dialog.show()
        }
        return true
    }

    fun requestFeedback(text: String?, labels: List<EvaluateLabel>?, stars: List<TutorStarItem>?) {
        TutorLiveManager.logDebug("[requestFeedback]，text: $text, labels: $labels, stars: $stars")
        // Only the last selected star's id is sent. For stars with ids 1, 2 and 3 this yields a
        // list holding just 3, and null or empty stars yield an empty list.
        val starIds = stars?.map { it.id }?.lastOrNull()?.let { listOf(it) } ?: emptyList()
        scope.safeLaunch(Dispatchers.Default) {
            val biz = BizParams(
                getService<AppInfoService>()?.getAid()?.toLongOrNull() ?: 0L,
                BizScenes.RtcLiveTutorProd.value.toLong()
            )
            val obj = FeedbackDetail(
                levelOneLabel = starIds,
                levelTwoLabel = labels?.map { it.evaluateLabelId } ?: emptyList(),
                customFeedback = text ?: ""
            )
            val req = SubmitConversationFeedbackReq(
                bizParams = biz,
                feedbackDetail = obj,
                type = FeedbackType.LiveTutorExit,
                rtcCallId = sessionId?.toString(),
                callId = sessionId?.toString(),
                conversationId = conversationId ?: 0L
            )
            // This call blocks, so it runs inside the Default-dispatcher coroutine rather than on
            // the caller's thread.
            BrisaBexApiService.submitConversationFeedbackSync(req)
            // Upload logs for low ratings, or when labels were picked
            if (stars != null && stars.size <= 2) {
                // With stars null or more than two picked, logs are uploaded only when labels were
                // selected.
                LiveLogUploadUtil.uploadFeedbackLog(conversationId.toString())
            } else if (!labels.isNullOrEmpty()) {
                LiveLogUploadUtil.uploadFeedbackLog(conversationId.toString())
            }
        }
    }

    private object FeedbackTapHandler : (
        CommonFeedbackDialog.TapElementType,
        String,
        List<EvaluateLabel>,
        List<TutorStarItem>?
    ) -> Unit {
        override fun invoke(
            type: CommonFeedbackDialog.TapElementType,
            text: String,
            labels: List<EvaluateLabel>,
            stars: List<TutorStarItem>?
        ) {
            // Reports every tap in the dialog with the picked label texts, the typed text and the
            // number of picked stars, which is 0 when there are none.
            TutorLiveManager.getTutorTrackerService()?.trackFeedbackClick(
                buttonType = type.type,
                feedbackLabels = labels.map { it.evaluateLabelDesc },
                feedbackContent = text,
                starNum = stars?.size ?: 0
            )
        }
    }

    private object StarSelectionCheck : (String, Map<Int, EvaluateLabel>, List<TutorStarItem>) -> Boolean {
        override fun invoke(
            text: String,
            selectedLabels: Map<Int, EvaluateLabel>,
            selectedStars: List<TutorStarItem>
        ): Boolean {
            // Submission is allowed as soon as any star is picked, whatever the text or labels
            // hold.
            return selectedStars.isNotEmpty()
        }
    }
}
