/*
 * Shows the feedback controls under a solution card and turns taps into stored feedback and
 * tracking events. bindItem sets the item, derives feedbackType and resId, then restores the saved
 * selection and reports exposure. feedbackType decides which controls are visible: a
 * helpful/unhelpful button pair for conversations, or a better/almost/worse container for
 * re-answers. Every tap submits or cancels feedback through FeedbackStore, keyed by resId, and
 * reports a click event. Unhelpful and worse also open a CommonFeedbackDialog, whose submit sends
 * the matching label together with the chosen labels and text.
 */
package com.bytedance.edu.tutor.im.common.card.feedback

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.edu.tutor.chat.isSolutionScene
import com.bytedance.edu.tutor.feedback.CommonFeedbackDialog
import com.bytedance.edu.tutor.feedback.FeedbackLabelUtils
import com.bytedance.edu.tutor.feedback.FeedbackModelProvider
import com.bytedance.edu.tutor.feedback.FeedbackStore
import com.bytedance.edu.tutor.feedback.LabelSelectMode
import com.bytedance.edu.tutor.feedback.LabelStyle
import com.bytedance.edu.tutor.feedback.SimpleFeedbackWidget
import com.bytedance.edu.tutor.feedback.SubmitMode
import com.bytedance.edu.tutor.im.common.listener.CardStreamingListener
import com.bytedance.edu.tutor.im.common.card.delegate.CardActionable
import com.bytedance.edu.tutor.im.common.card.delegate.CardDelegateFactory
import com.bytedance.edu.tutor.im.common.card.items.ai.SolutionCardItem
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.bytedance.edu.tutor.tools.gone
import com.bytedance.edu.tutor.tools.invisible
import com.bytedance.edu.tutor.tools.setOnClick
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.report.TrackerUtils
import com.bytedance.edu.tutor.event.EventTracker
import com.bytedance.edu.tutor.gson.GsonHelper
import com.bytedance.ies.bullet.f.j
import com.bytedance.rpc.model.kotlin.FeedbackType
import com.bytedance.rpc.model.kotlin.LabelKind
import com.edu.tutor.guix.resource.getResString
import com.edu.tutor.guix.toast.ToastHelper
import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabel

/**
 * 解析卡片的反馈视图（support、unsupport）和回答视图（better、almost、worse）
 */
class SolutionFeedBackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), CardActionable by CardDelegateFactory.create() {

    /**
     * Card currently bound by bindItem. Each tracking call is guarded by a null check on it, so
     * taps made before binding still submit or cancel feedback but report nothing.
     */
    var item: SolutionCardItem? = null
    /**
     * Memo of child views by id, filled by findChildView. Only ids that resolved to a view are
     * stored, so an id that was missing is looked up again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Most recently built dialog. It is stored even when the activity check kept it from being
     * shown.
     */
    private var dialog: CommonFeedbackDialog? = null
    /**
     * Key for every FeedbackStore call made here. It is null when any link in the card's cardExt
     * chain is null.
     */
    private var resId: Long? = null

    /**
     * ReAnswer switches the view to the better/almost/worse container and makes the dialog use
     * re-answer event names and the Worse label. Any other value uses the helpful/unhelpful
     * buttons and the Unhelpful label.
     */
    var feedbackType = FeedbackType.Unknown

    /**
     * The layout must be inflated before the click setup runs, because both setup methods find
     * their targets through findChildView. Handlers are attached once here, not on each bind.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.im_feedback_solution_layout, this)
        setupWidgetClicks()
        setupContainerClick()
    }

    /**
     * The two buttons act as a toggle pair. Tapping a checked button cancels the stored feedback
     * and unchecks it. Tapping an unchecked one submits, checks it and unchecks the other, so at
     * most one button is checked after a tap.
     */
    private fun setupWidgetClicks() {
        (findChildView(R.id.btnSupport) as? SimpleFeedbackWidget)?.apply {
            setOnClick {
                // isChecked and setChecked here refer to the widget receiving the apply, that is
                // the helpful button.
                if (isChecked()) {
                    cancelFeedback()
                    setChecked(false)
                    item?.let {
                        trackButtonClick("cancel_help", it.baseCardMsg, extraParams = extraParams)
                    }
                } else {
                    // Helpful is sent at once, with no evaluate labels and a null remark.
                    submitFeedback(listOf(LabelKind.Helpful.value), emptyList())
                    setChecked(true)
                    (findChildView(R.id.btnUnsupport) as? SimpleFeedbackWidget)?.setChecked(false)
                    item?.let {
                        trackButtonClick("help", it.baseCardMsg, extraParams = extraParams)
                    }
                }
            }
        }

        (findChildView(R.id.btnUnsupport) as? SimpleFeedbackWidget)?.apply {
            setOnClick {
                if (isChecked()) {
                    cancelFeedback()
                    setChecked(false)
                    item?.let {
                        trackButtonClick("cancel_no_help", it.baseCardMsg, extraParams = extraParams)
                    }
                } else {
                    // The unhelpful tap sends an empty label list. The Unhelpful label itself is
                    // only sent when the dialog opened below is submitted.
                    submitFeedback(mutableListOf(), emptyList())
                    setChecked(true)
                    (findChildView(R.id.btnSupport) as? SimpleFeedbackWidget)?.setChecked(false)
                    item?.let {
                        trackButtonClick("no_help", it.baseCardMsg, extraParams = extraParams)
                    }
                    // The dialog opens after the button state and the click event are updated, so
                    // its callbacks see the new selection.
                    showFeedbackDialog()
                }
            }
        }
    }

    /**
     * ReAnswerFeedbackContainer reports one ClickType per tap and keeps its own selection. This
     * handler only submits, cancels, shows toasts and tracks. Types not matched here are ignored.
     */
    private fun setupContainerClick() {
        (findChildView(R.id.reAnswerContainer) as? ReAnswerFeedbackContainer)?.setOnClickListener { clickType ->
            when (clickType) {
                // Better and Almost are final: the thank-you toast is shown right away and no
                // dialog opens.
                ClickType.Better -> {
                    submitFeedback(listOf(LabelKind.Better.value), emptyList())
                    ToastHelper.show(getResString(R.string.Lab_Homework_Feedback_Thanks_Toast))
                    item?.let {
                        trackButtonClick("better", it.baseCardMsg, extraParams = extraParams)
                    }
                }

                // Every Cancel_ type clears the stored feedback for resId the same way. They
                // differ only in the event name.
                ClickType.Cancel_Better -> {
                    cancelFeedback()
                    item?.let {
                        trackButtonClick("cancel_better", it.baseCardMsg, extraParams = extraParams)
                    }
                }

                ClickType.Worse -> {
                    // Worse is stored first, with an empty remark instead of the default null. The
                    // dialog then lets the user add labels and text, which are sent again with
                    // Worse on submit.
                    submitFeedback(listOf(LabelKind.Worse.value), emptyList(), "")
                    showFeedbackDialog()
                    item?.let {
                        trackButtonClick("worse", it.baseCardMsg, extraParams = extraParams)
                    }
                }

                ClickType.Cancel_Worse -> {
                    cancelFeedback()
                    item?.let {
                        trackButtonClick("cancel_worse", it.baseCardMsg, extraParams = extraParams)
                    }
                }

                ClickType.Almost -> {
                    submitFeedback(listOf(LabelKind.Similar.value), emptyList())
                    ToastHelper.show(getResString(R.string.Lab_Homework_Feedback_Thanks_Toast))
                    item?.let {
                        trackButtonClick("almost", it.baseCardMsg, extraParams = extraParams)
                    }
                }

                ClickType.Cancel_Almost -> {
                    cancelFeedback()
                    item?.let {
                        trackButtonClick("cancel_almost", it.baseCardMsg, extraParams = extraParams)
                    }
                }

                else -> Unit
            }
        }
    }

    fun showFeedbackDialog() {
        // When chatScene.isSolutionScene() is true the question model is used, otherwise the
        // solution model. The same test picks the equal-width label style below.
        val model = if (chatScene.isSolutionScene()) {
            FeedbackModelProvider.getQuestionModel()
        } else {
            FeedbackModelProvider.getSolutionModel()
        }
        // If the provider returns no model, nothing is built or shown, the dialog field keeps its
        // old value, and no popup exposure is tracked.
        model?.let {
            val dialog = CommonFeedbackDialog.Builder(context)
                .setLabelStyle(
                    if (chatScene.isSolutionScene()) LabelStyle.LABEL_SAME_WIDTH
                    else LabelStyle.LABEL_NORMAL
                )
                .setSubmitMode(SubmitMode.ALLOW_LABEL_OR_TEXT)
                .setLabelSelectMode(LabelSelectMode.MULTI_NO_LIMIT)
                .setModel(model)
                .setDescription("请留下你的问题或建议，我们尽快处理")
                .setOnNoHelp {
                    // The no-help callback reports a show event for no_help_re_answer, tagged with
                    // the ai_analysis entry mode.
                    item?.let {
                        trackButtonShow("no_help_re_answer", it.baseCardMsg) { params ->
                            params.put("enter_mode", "ai_analysis")
                            TrackerUtils.track(params, j.a(commonParams))
                        }
                    }
                }
                .setOnLabelClick { _, label, feedbackItem ->
                    val eventName =
                        if (FeedbackLabelUtils.isSelected(feedbackItem, label.evaluateLabelId)) "click_label" else "cancel_click_label"
                    item?.let {
                        trackButtonClick(eventName, it.baseCardMsg) { params ->
                            params.put("feedback_label", label.evaluateLabelDesc)
                            params.put("enter_mode", "ai_analysis")
                            if (chatScene.isSolutionScene()) {
                                // This local feedbackType only lives inside the if block. The
                                // item_type test a few lines below reads the view's feedbackType
                                // property instead.
                                val feedbackType = if (FeedbackChecks.isCorrection(feedbackItem)) {
                                    "correction"
                                } else {
                                    "search"
                                }
                                params.put("feedback_type", feedbackType)
                            }
                            params.put("item_type", if (FeedbackChecks.isReAnswer(feedbackType)) "re_answer_feedback_popup" else "feedback_popup")
                            TrackerUtils.track(params, j.a(commonParams))
                        }
                    }
                }
                .setOnSubmit { content, labels ->
                    ToastHelper.show(getResString(R.string.Lab_Homework_Feedback_Thanks_Toast))
                    EventTracker.track("feedback")
                    item?.let {
                        trackButtonClick("submit", it.baseCardMsg) { params ->
                            params.put("feedback_label", GsonHelper.toJson(labels.map { label -> label.evaluateLabelDesc }))
                            params.put("feedback_content", content)
                            params.put("enter_mode", "ai_analysis")
                            params.put("item_type", if (FeedbackChecks.isReAnswer(feedbackType)) "re_answer_feedback_popup" else "feedback_popup")
                            TrackerUtils.track(params, j.a(commonParams))
                        }
                    }
                    // The Worse or Unhelpful label, matching the button that opened the dialog, is
                    // sent together with the dialog's labels and text after the submit event is tracked.
                    submitFeedback(
                        listOf(if (FeedbackChecks.isReAnswer(feedbackType)) LabelKind.Worse.value else LabelKind.Unhelpful.value),
                        labels,
                        content
                    )
                }
                .build()
            // Only show while the host activity is still alive
            val activity = ActivityUtils.safeCastActivity(context)
            // Showing needs a resolvable activity that is neither destroyed nor finishing and that
            // has a window. A null activity fails the window test, so the dialog is not shown.
            if (activity?.isDestroyed != true && activity?.isFinishing != true && activity?.window != null) {
                dialog.show()
            }
            this.dialog = dialog
            item?.let {
                // This popup exposure is reported whenever a model existed, whether or not the
                // activity check allowed dialog.show().
                trackButtonShow(if (FeedbackChecks.isReAnswer(feedbackType)) "re_answer_feedback_popup" else "feedback_popup", it.baseCardMsg) { params ->
                    params.put("enter_mode", "ai_analysis")
                    TrackerUtils.track(params, j.a(commonParams))
                }
            }
        }
    }

    /**
     * The order matters: feedbackType and resId must be set before updateFeedbackState and
     * trackExposure, because both read them. Rebinding a recycled view overwrites all four values.
     */
    fun bindItem(handler: CardStreamingListener?, item: SolutionCardItem) {
        cardHandler = handler
        this.item = item
        // For example, an item whose isReAnswer() returns true gets ReAnswer, which shows the
        // three-option container. Any other item gets Conversation.
        feedbackType = if (item.isReAnswer()) FeedbackType.ReAnswer else FeedbackType.Conversation
        resId = item.baseCardMsg.cardExt?.bizParams?.qaBizParams?.resId
        updateFeedbackState()
        trackExposure()
    }

    /**
     * The three re-answer options or the two buttons are reported according to feedbackType. The
     * store records resId before tracking starts, so a second bind with the same resId reports
     * nothing.
     */
    private fun trackExposure() {
        // Exposure is reported only once per resId
        if (FeedbackStore.isRecorded(resId)) return
        FeedbackStore.record(resId)
        when (feedbackType) {
            FeedbackType.ReAnswer -> {
                item?.let {
                    trackButtonShow("better", it.baseCardMsg, extraParams = extraParams)
                    trackButtonShow("almost", it.baseCardMsg, extraParams = extraParams)
                    trackButtonShow("worse", it.baseCardMsg, extraParams = extraParams)
                }
            }

            else -> {
                item?.let {
                    trackButtonShow("help", it.baseCardMsg, extraParams = extraParams)
                    trackButtonShow("no_help", it.baseCardMsg, extraParams = extraParams)
                }
            }
        }
    }

    private fun updateFeedbackState() {
        // The stored entity is looked up with the string form of resId. A missing entity leaves
        // every control unselected.
        val feedback = FeedbackStore.getEntity(resId.toString())
        when (feedbackType) {
            // The button container is made invisible, which keeps its layout space, and is
            // disabled. The re-answer container then restores its selection from the stored
            // labelKind, which may be null.
            FeedbackType.ReAnswer -> {
                (findChildView(R.id.reAnswerContainer) as? ReAnswerFeedbackContainer)?.show()
                (findChildView(R.id.feedBackLabelContainer) as? ConstraintLayout)?.invisible()
                (findChildView(R.id.feedBackLabelContainer) as? ConstraintLayout)?.isEnabled =
                    false
                (findChildView(R.id.reAnswerContainer) as? ReAnswerFeedbackContainer)?.updateSelection(
                    feedback?.questionSearchFeedback?.labelKind
                )
            }

            else -> {
                (findChildView(R.id.feedBackLabelContainer) as? ConstraintLayout)?.show()
                (findChildView(R.id.feedBackLabelContainer) as? ConstraintLayout)?.isEnabled = true
                (findChildView(R.id.reAnswerContainer) as? ReAnswerFeedbackContainer)?.gone()
                // Both buttons are cleared first. Only Helpful and Unhelpful then check a button;
                // a null entity or any other kind leaves both unchecked.
                (findChildView(R.id.btnSupport) as? SimpleFeedbackWidget)?.setChecked(false)
                (findChildView(R.id.btnUnsupport) as? SimpleFeedbackWidget)?.setChecked(false)
                when (feedback?.questionSearchFeedback?.labelKind) {
                    LabelKind.Helpful -> {
                        (findChildView(R.id.btnSupport) as? SimpleFeedbackWidget)?.setChecked(true)
                    }

                    LabelKind.Unhelpful -> {
                        (findChildView(R.id.btnUnsupport) as? SimpleFeedbackWidget)?.setChecked(true)
                    }

                    else -> Unit
                }
            }
        }
    }

    /**
     * Every submission uses the Conversation source type, whatever feedbackType is, and sends
     * resId and the card's searchId. Callers pass the label kinds and may add evaluate labels and
     * a remark.
     */
    fun submitFeedback(
        labelList: List<Int>,
        evaluateLabels: List<EvaluateLabel>,
        remark: String? = null
    ) {
        FeedbackStore.submit(
            sType = FeedbackType.Conversation,
            resId = resId,
            labelList = labelList,
            remark = remark,
            searchId = item?.baseCardMsg?.cardExt?.bizParams?.qaBizParams?.searchId,
            evaluateLabels = evaluateLabels
        )
    }

    /**
     * Cancels by resId only. Unchecking the buttons is left to the caller.
     */
    fun cancelFeedback() {
        FeedbackStore.cancel(resId)
    }

    /**
     * The first hit for an id is cached, so later calls skip the tree search. A view removed from
     * the layout would still be returned from the cache.
     */
    fun findChildView(id: Int): View? =
        viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
}
