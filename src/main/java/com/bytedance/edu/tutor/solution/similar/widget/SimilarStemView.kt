/*
 * Shows a question stem in a foldable chat-style text widget and, for similar questions, offers a
 * feedback label that opens a feedback dialog. The caller sets result and then calls
 * setStemContent. That call either hides the whole view or binds the stem text, shows or hides the
 * label, and wires the label's click handler. The click handler builds the dialog, reports each
 * user action to TutorEventTracker, and sends the submitted feedback from a coroutine on the
 * view's lifecycle scope.
 */
package com.bytedance.edu.tutor.solution.similar.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.feedback.CommonFeedbackConfig
import com.bytedance.edu.tutor.feedback.CommonFeedbackDialog
import com.bytedance.edu.tutor.feedback.FeedbackReq
import com.bytedance.edu.tutor.feedback.isIdSelected
import com.bytedance.edu.tutor.feedback.LabelStyle
import com.bytedance.edu.tutor.feedback.SubmitMode
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.im.common.card.widgets.CardTextFoldForChatQAWidget
import com.bytedance.edu.tutor.mediaTool.video.util.findLifecycleScope
import com.bytedance.edu.tutor.solution.entity.isSimilarQuestion
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StemInfo
import com.bytedance.edu.tutor.tools.PadSettingsHolder
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.findActivity
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.rpc.model.kotlin.FeedbackType
import com.bytedance.rpc.model.kotlin.LabelKind
import com.bytedance.rpc.model.kotlin.ResourceType
import com.edu.tutor.guix.toast.ToastManager
import hippo.api.turing.question_search.detection.kotlin.QuestionPieceSearchResult
import hippo.model.model_exercise.kotlin.QuestionSourceType
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

class SimilarStemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Read only when binding the stem, where its resultId becomes the widget's key. Assign it
     * before setStemContent, or null is passed as the key.
     */
    var result: QuestionPieceSearchResult? = null
    /**
     * Holds the last model given to setStemContent, including null.
     */
    var stemInfo: StemInfo? = null

    init {
        MethodCollector.i(9182);
        // similar stem layout
        LayoutInflater.from(context).inflate(2131624339, this);
        // Limits markdown width to the pad settings width on pads. Elsewhere it uses the maximum
        // screen width minus 32 dp converted to pixels.
        findViewById<CardTextFoldForChatQAWidget?>(R.id.asx)?.getQuestionContentView()?.setMarkdownMaxWidth(if (PadAdapter.detectPad()) PadSettingsHolder.width else PadAdapter.getMaxScreenWidth() - dpToPx(32))
        MethodCollector.o(9182);
    }

    /**
     * Returns null if the inflated layout has no view with id asx.
     */
    fun getStemContentView(): CardTextFoldForChatQAWidget? {
        return findViewById<CardTextFoldForChatQAWidget?>(R.id.asx);
    }

    public fun setStemContent(model: StemInfo?) {
        this.stemInfo = model;
        val isSimilarQuestion = model?.detectionType.isSimilarQuestion();
        // If model is null, stemContent is null, so isNullOrEmpty is true. A null model, null text
        // or empty text therefore all hide the view and skip the label and listener setup.
        if (model?.stemContent.isNullOrEmpty() != false) {
            hide(this);
        } else {
            show(this);
            if (model?.stemContent != null) {
                findViewById<CardTextFoldForChatQAWidget?>(R.id.asx)?.apply {
                    // Folding is turned off only when the detection type counts as a similar
                    // question. Otherwise the widget keeps whatever fold setting it already has.
                    if (isSimilarQuestion) {
                        setNeedFold(false)
                    }
                    // The null check above smart-casts model, so this uses model directly.
                    bind(result?.resultId?.toString(), model.stemContent!!)
                }
            }
            // Visibility here depends on questionSourceType. This is a separate field from the
            // detectionType that controls folding above.
            findViewById<TextView?>(R.id.w5)?.visibility = if (model?.questionSourceType == QuestionSourceType.SimilarQuestion.value) View.VISIBLE else View.GONE
            // Runs on every non-empty bind, so the click handler always captures the model from
            // the most recent visible bind.
            setFeedbackView(model)
        }
    }

    private fun setFeedbackView(model: StemInfo?) {
        findViewById<TextView?>(R.id.w5)?.setClickListener {
            TutorEventTracker.trackEvent("click_button", JSONObject().apply {
                put("button_type", "similar_question_feedback")
            }, context = context)
            // If no feedback config is available, the click records only the tracking event and
            // opens no dialog.
            val feedbackModel = CommonFeedbackConfig.getSimilarQuestionFeedbackModel() ?: return@setClickListener
            val dialog = CommonFeedbackDialog.Builder(context)
                .setTitle(feedbackModel.title)
                .setLabelStyle(LabelStyle.LABEL_NORMAL)
                .setSubmitMode(SubmitMode.ALLOW_LABEL_OR_TEXT)
                .setData(feedbackModel)
                .setHintText("请留下你的问题或是建议，我们尽快处理")
                .setMaxLengthWithToast(200, "已达到字数上限")
                .setOnLabelClick { _, evaluateLabel, commonFeedbackItemEntity ->
                    val buttonType = if (commonFeedbackItemEntity.isIdSelected(evaluateLabel.evaluateLabelId)) "click_label" else "cancel_click_label"
                    // The label's selection state is checked after the toggle. A label that is now
                    // selected reports click_label, and one that was deselected reports
                    // cancel_click_label.
                    TutorEventTracker.trackEvent("click_button", JSONObject().apply {
                        put("button_type", buttonType)
                        put("feedback_label", evaluateLabel.evaluateLabelDesc)
                        put("item_type", "similar_question_feedback")
                    }, context = context)
                }
                .setOnDismiss { closed, text, evaluateLabels ->
                    if (closed) {
                        // Reported only when the dismiss callback passes closed as true, together
                        // with the labels and text entered so far.
                        TutorEventTracker.trackEvent("click_button", JSONObject().apply {
                            put("button_type", "feedback_popup_close")
                            put("feedback_label", JsonConverter.toJson(evaluateLabels.map { it.evaluateLabelDesc }))
                            put("feedback_content", text)
                            put("item_type", "similar_question_feedback")
                        }, context = context)
                    }
                }
                .setOnSubmit { text, evaluateLabels, _ ->
                    this@SimilarStemView.findLifecycleScope()?.safeLaunch(Dispatchers.Main) {
                        // The label kind is always Unhelpful. The ids come from the model captured
                        // when this listener was set. If the view has no lifecycle scope, no
                        // request is made, but the toast and tracking below still run.
                        FeedbackReq.onSubmit(
                            FeedbackType.SimilarQuestionV2,
                            model?.resultId,
                            listOf(LabelKind.Unhelpful.value),
                            evaluateLabels,
                            text,
                            model?.pieceId,
                            ResourceType.SimilarQuestionV2
                        )
                    }
                    // Shown right after the launch, without waiting for the request to finish or
                    // succeed.
                    ToastManager.show("感谢反馈！")
                    TutorEventTracker.trackEvent("click_button", JSONObject().apply {
                        put("button_type", "submit")
                        put("feedback_label", JsonConverter.toJson(evaluateLabels.map { it.evaluateLabelDesc }))
                        put("feedback_content", text)
                        put("item_type", "similar_question_feedback")
                    }, context = context)
                }
                .setOnInputChanged {
                    // Fires on every input change reported by the dialog, sending the current text
                    // each time.
                    TutorEventTracker.trackEvent("click_button", JSONObject().apply {
                        put("button_type", "input_content")
                        put("feedback_content", it)
                        put("item_type", "similar_question_feedback")
                    }, context = context)
                }
                .build()
            // Only show the dialog while the host activity is still alive
            val activity = findActivity(context)
            // A null activity fails the window check, so the dialog is not shown when no activity
            // can be found.
            if (activity?.isDestroyed != true && activity?.isFinishing != true && activity?.window != null) {
                dialog.show()
            }
        }
    }
}
