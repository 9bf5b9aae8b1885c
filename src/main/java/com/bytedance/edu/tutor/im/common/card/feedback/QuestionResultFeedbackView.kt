/*
 * Shows a helpful / not-helpful pair of feedback widgets under a question result and sends the
 * user's choice to the feedback backend. `bind` stores the ids and the listener, restores the
 * selection from `FeedbackCache` and reports exposure. Clicks then submit or delete feedback with
 * those ids, so `bind` should run before any click. A not-helpful click also opens a label dialog,
 * and submitting that dialog sends a second, Unhelpful request with the chosen labels and text.
 * Requests run through `onSubmit` and `onDelete` in the view's lifecycle scope, and every tracking
 * event goes to `listener`.
 */
package com.bytedance.edu.tutor.im.common.card.feedback

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.feedback.CommonFeedbackConfig
import com.bytedance.edu.tutor.feedback.CommonFeedbackDialog
import com.bytedance.edu.tutor.feedback.FeedbackCache
import com.bytedance.edu.tutor.feedback.FeedbackReq
import com.bytedance.edu.tutor.feedback.LabelSelectMode
import com.bytedance.edu.tutor.feedback.LabelStyle
import com.bytedance.edu.tutor.feedback.SimpleFeedbackWidget
import com.bytedance.edu.tutor.feedback.SubmitMode
import com.bytedance.edu.tutor.feedback.isIdSelected
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.log.ALogHelper
import com.bytedance.edu.tutor.mediaTool.video.util.findLifecycleScope
import com.bytedance.edu.tutor.solution.entity.isCorrect
import com.bytedance.edu.tutor.solution.entity.isWrongQuestion
import com.bytedance.edu.tutor.tools.findActivity
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.rpc.model.kotlin.FeedbackType
import com.bytedance.rpc.model.kotlin.LabelKind
import com.edu.tutor.guix.style.UiUtils
import com.edu.tutor.guix.toast.ToastManager
import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabel
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import kotlinx.coroutines.Dispatchers

class QuestionResultFeedbackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    var listener: FeedbackTrackListener? = null
    /**
     * Keeps the last dialog that was built, even when it was never shown because the activity was
     * gone.
     */
    private var feedbackDialog: CommonFeedbackDialog? = null

    var questionId: Long? = null
    var conversationId: Long? = null
    var detectionType: DetectionType? = null
    /**
     * Node id used to look up the dialog's feedback model; `showFeedbackDialog` uses a default id
     * when this is null.
     */
    private var feedbackNodeId: String? = null

    init {
        // The layout must be inflated before `setupWidgets`, because that method finds its
        // children by id.
        LayoutInflater.from(context).inflate(R.layout.block_question_result_feedback, this)
        setupWidgets()
    }

    fun bind(questionId: Long?,
             conversationId: Long?,
             detectionType: DetectionType?, nodeId: String?, listener: FeedbackTrackListener?) {
        this.questionId = questionId
        this.conversationId = conversationId
        this.detectionType = detectionType
        this.listener = listener
        this.feedbackNodeId = nodeId
        // Restores state first, then reports exposure, which happens at most once per question id.
        restoreFeedbackState()
        markFeedbackShown()
    }

    interface FeedbackTrackListener {
        fun onTrackCardShow(eventName: String, extraParams: Map<String, Any> = emptyMap())
        fun onTrackCardClick(eventName: String, extraParams: Map<String, Any> = emptyMap())
    }

    private fun setupWidgets() {
        findViewById<SimpleFeedbackWidget>(R.id.ano)?.let { widget ->
            widget.setClickListener {
                // Clicking a selected widget cancels it, which deletes the stored feedback;
                // clicking an unselected one submits feedback.
                if (widget.isSelectedState()) {
                    onDelete()
                    widget.setSelectedState(false)
                    listener?.onTrackCardClick("cancel_help")
                } else {
                    onSubmit(listOf(LabelKind.Helpful.value), emptyList())
                    widget.setSelectedState(true)
                    // Clears the opposite widget so that at most one of the pair stays selected.
                    findViewById<SimpleFeedbackWidget>(R.id.si)?.setSelectedState(false)
                    listener?.onTrackCardClick("help")
                }
            }
        }
        findViewById<SimpleFeedbackWidget>(R.id.si)?.let { widget ->
            widget.setClickListener {
                if (widget.isSelectedState()) {
                    onDelete()
                    widget.setSelectedState(false)
                    listener?.onTrackCardClick("cancel_no_help")
                } else {
                    // Sends an empty label list right away; the dialog's submit later sends the
                    // Unhelpful label, so one not-helpful click can cause two submit requests.
                    onSubmit(ArrayList(), emptyList())
                    widget.setSelectedState(true)
                    findViewById<SimpleFeedbackWidget>(R.id.ano)?.setSelectedState(false)
                    listener?.onTrackCardClick("no_help")
                    showFeedbackDialog()
                }
            }
        }
    }

    fun showFeedbackDialog() {
        // If no feedback model exists for the node id, no dialog is built and no popup exposure is
        // tracked.
        val data = CommonFeedbackConfig.getFeedbackModel(feedbackNodeId ?: "paisou_feedback_root_feedback_node_id") ?: return
        val builder = CommonFeedbackDialog.Builder(context)
            .setLabelStyle(if(detectionType== DetectionType.Correct) LabelStyle.LABEL_SAME_WIDTH else LabelStyle.LABEL_NORMAL)
            .setSubmitMode(SubmitMode.ALLOW_LABEL_OR_TEXT)
            .setMaxLengthWithToast(200, "已达到字数上限")
            .setSelectMode(LabelSelectMode.MULTI_NO_LIMIT)
            .setData(data)
            .setHintText("请留下你的问题或建议，我们尽快处理")
            .setOnLabelClick { _, label, model ->
                val event = if (model.isIdSelected(label.evaluateLabelId)) {
                    "click_label"
                } else {
                    "cancel_click_label"
                }
                val extraParams: MutableMap<String, Any> = hashMapOf("feedback_label" to label.evaluateLabelDesc,
                    "enter_mode" to "ai_analysis",
                    "item_type" to "feedback_popup")
                // `feedback_type` is added only when `detectionType.isCorrect()`; it is
                // "correction" when the model's node id is 105 and "search" otherwise.
                if (detectionType.isCorrect()) {
                    extraParams["feedback_type"] = if(model.isCorrectionEntity()) {
                        "correction"
                    } else {
                        "search"
                    }
                }
                listener?.onTrackCardClick(event, extraParams)
            }
            .setOnSubmit { content, feedback, _->
                ToastManager.show(UiUtils.getResString(R.string.feedback_thanks))
                ALogHelper.uploadLog("feedback")
                listener?.onTrackCardClick("submit", hashMapOf(
                    "feedback_label" to JsonConverter.toJson(feedback.map { it.evaluateLabelDesc }),
                    "feedback_content" to content,
                    "enter_mode" to "ai_analysis",
                    "item_type" to "feedback_popup"
                ))
                onSubmit(listOf(LabelKind.Unhelpful.value), feedback, content)
            }
            .build()
        val activity = findActivity(context)
        // The dialog is shown only while the activity is alive and has a window; the dialog is
        // still stored and the popup exposure is still tracked either way.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && activity.window != null) {
            builder.show()
        }
        feedbackDialog = builder
        listener?.onTrackCardShow("feedback_popup", hashMapOf("enter_mode" to "ai_analysis"))
    }

    private fun restoreFeedbackState() {
        // The cache key is `questionId.toString()`, so a null id looks up the key "null".
        val feedbackEntity = FeedbackCache.getFeedbackEntity(questionId.toString())
        findViewById<LinearLayout>(R.id.w7)?.show()
        findViewById<LinearLayout>(R.id.w7)?.isEnabled = true
        // Only turns widgets on; when the cache has no entry, the widgets keep whatever state they
        // already had.
        if(feedbackEntity?.feedBack?.labelKind == LabelKind.Helpful) {
            findViewById<SimpleFeedbackWidget>(R.id.ano)?.setSelectedState(true)
        } else if(feedbackEntity?.feedBack?.labelKind == LabelKind.Unhelpful) {
            findViewById<SimpleFeedbackWidget>(R.id.si)?.setSelectedState(true)
        }
    }

    private fun markFeedbackShown() {
        // The help/no-help exposure is reported only once per question
        FeedbackCache.run {
            // `run` is inline, so this `return` leaves `markFeedbackShown` and both exposure
            // events are skipped for a question id that has already been seen.
            if (containsFeedbackId(questionId)) {
                return
            }
            addFeedbackId(questionId)
        }
        listener?.onTrackCardShow("help")
        listener?.onTrackCardShow("no_help")
    }

    fun onSubmit(labelIds: List<Int>,
                 labels: List<EvaluateLabel>, content: String? = null) {
        // If no lifecycle scope is found, the request is skipped without any error.
        this.findLifecycleScope()?.safeLaunch(Dispatchers.Main) {
            FeedbackReq.onSubmit(
                feedbackType = if (detectionType.isWrongQuestion()) {
                    FeedbackType.WrongQuestion
                } else {
                    FeedbackType.Conversation
                },
                qid = questionId,
                labels = labelIds,
                selectedLabel = labels,
                detail = content,
                gid = conversationId
            )
        }
    }

    fun onDelete() {
        this.findLifecycleScope()?.safeLaunch(Dispatchers.Main) {
            // A delete is keyed only by the question id.
            FeedbackReq.onDelete(
                qid = questionId
            )
        }
    }
}
