/*
 * Records a user's reaction to a chat message and sends it to the backend. Events enter through
 * handleFeedbackEvent, which stores an icon state for the message, refreshes its row and logs a
 * tracking event. Like and cancel reactions are submitted at once. Dislike and bug-report
 * reactions first open a feedback dialog whose submit or cancel feeds a second event back into
 * handleFeedbackEvent or calls submitEvaluateMessage. Both network calls run in the chat view
 * model's scope and read its conversation id and business params, so the chat host must be set
 * before any event arrives.
 */
package com.bytedance.edu.tutor.im.common.component.subComponent

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.feedback.CommonFeedbackDialog
import com.bytedance.edu.tutor.feedback.CommonFeedbackItemEntity
import com.bytedance.edu.tutor.feedback.CommonFeedbackModel
import com.bytedance.edu.tutor.feedback.LabelStyle
import com.bytedance.edu.tutor.feedback.isIdSelected
import com.bytedance.edu.tutor.feedback.LabelSelectMode
import com.bytedance.edu.tutor.feedback.SubmitMode
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.card.feedbackdata.FeedbackCardData
import com.bytedance.edu.tutor.im.common.component.ChatComponent
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.EventDispatcher
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.ChatFeedBackType
import com.bytedance.edu.tutor.im.model.model.FeedBackIconState
import com.bytedance.edu.tutor.im.model.model.FeedbackConfManager
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.guix.style.UiUtils
import com.edu.tutor.guix.toast.ToastManager
import hippo.ai_tutor.api.kotlin.EvaluateMessageRequest
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.ai_tutor.conversation.kotlin.TuringCommonMessageEvaluateLabelIdType
import org.json.JSONObject

/**
 * Chat component whose host and dispatcher are injected through setters after construction; the
 * context is used only to build the feedback dialog.
 */
class FeedBackComponent(val context: Context) : ChatComponent {
    private var iChatHost: ChatHost? = null
    private var eventDispatcher: EventDispatcher? = null

    /**
     * Throws IllegalStateException if called before setIChatHost.
     */
    override fun getIChatHost(): ChatHost = checkNotNull(iChatHost) { "FeedBackComponent has no chat host yet" }

    override fun setIChatHost(host: ChatHost) {
        iChatHost = host
    }

    /**
     * Throws IllegalStateException if called before setEventDispatcher.
     */
    override fun getEventDispatcher(): EventDispatcher = checkNotNull(eventDispatcher) { "FeedBackComponent has no event dispatcher yet" }

    override fun setEventDispatcher(dispatcher: EventDispatcher) {
        eventDispatcher = dispatcher
    }
    /**
     * Resolved from the host on first access and reused afterwards, including a null result, so
     * the host must be set before any feedback method runs.
     */
    private val viewModelLazy by lazy { iChatHost?.chatHostProxy?.getViewModel() }
    fun getChatViewModel() = viewModelLazy
    init {
        MethodCollector.i(5753)
        MethodCollector.o(5753)
    }

    override fun onInitialize() {
        super.onInitialize()
    }

    override fun bind(owner: LifecycleOwner, viewModel: BaseIMViewModel) {
        super.bind(owner, viewModel)
    }

    override fun bindDispatcher(eventDispatcher: EventDispatcher) {
        super.bindDispatcher(eventDispatcher)
    }

    /**
     * Builds and shows the feedback dialog for one message; feedBack selects the texts, the label
     * list, the tracking names and which event the dialog reports back.
     */
    private fun showFeedbackDialog(msg: BaseCardMsg, feedBack: ChatFeedBackType) {
        val feedback = getChatViewModel()?.conversationConf?.value?.feedback
        // The labels offered are those listed as follow-ups of the Dislike label in the
        // conversation's feedback config.
        val nextOptEvaluateLabelIds = feedback?.evaluateLabels?.firstOrNull {
            it.evaluateLabelId == TuringCommonMessageEvaluateLabelIdType.Dislike.value
        }?.nextOptEvaluateLabelIds
        val isReportBug = feedBack == ChatFeedBackType.REPORT_BUG || feedBack == ChatFeedBackType.REPORT_BUG_MSG
        // Bug reports offer no labels to choose from
        val evaluateLabelList = if (isReportBug) {
            null
        } else {
            // Keeps only config labels whose id is among the Dislike follow-ups; with no config or
            // no Dislike entry the result is null and the dialog shows no labels.
            feedback?.evaluateLabels?.filter { nextOptEvaluateLabelIds?.contains(it.evaluateLabelId) == true }
        }
        val labelTitle = if (isReportBug) {
            " 详细描述举报内容或建议"
        } else {
            " 输入其他问题反馈"
        }
        val title = if (isReportBug) {
            " 举报与反馈"
        } else {
            "你的反馈可以帮我变得更好"
        }
        // The model holds a single item carrying all offered labels, so selection works over one
        // flat list.
        CommonFeedbackDialog.Builder(context).setData(
            CommonFeedbackModel(
                "",
                "",
                mutableListOf(
                    CommonFeedbackItemEntity(
                        "",
                        0,
                        evaluateLabelList?.toMutableList() ?: mutableListOf(),
                        mutableListOf(), LabelStyle.LABEL_NORMAL,
                        false
                    )
                ), 0
            )
        )
            .setTitle(title).setHintText(labelTitle)
            .setSubmitMode(SubmitMode.ALLOW_LABEL_OR_TEXT)
            .setSelectMode(LabelSelectMode.MULTI_NO_LIMIT)
            .setMaxLengthWithToast(200, "已达到字数上限")
            .setOnLabelClick { _, label, data ->
                val eventName = if (data.isIdSelected(label.evaluateLabelId)) {
                    "click_label"
                } else {
                    "cancel_click_label"
                }
                // The label click is logged as a select or a deselect, depending on whether its id
                // is selected in the dialog data passed to the callback.
                getChatViewModel()?.chatTracker?.trackButtonClick(
                    eventName, msg,
                    buildParams = {
                        it.put("feedback_label", label.evaluateLabelDesc)
                    })
            }
            .setOnInputChanged {
                // Each change to the text input is tracked with its current content.
                getChatViewModel()?.chatTracker?.trackButtonClick(
                    "input_content", msg,
                    buildParams = { params ->
                        params.put("feedback_content", it)
                    })
            }
            .setOnDismiss { isCancel, _, _ ->
                if (!isCancel) return@setOnDismiss
                // Only a cancel reaches this point; feedback types outside these four are tracked
                // with an empty event name.
                val eventName = when (feedBack) {
                    ChatFeedBackType.REPORT_BUG -> "long_press_wrong_close"
                    ChatFeedBackType.REPORT_BUG_MSG -> "qa_wrong_close"
                    ChatFeedBackType.DISLIKE -> "long_press_tread_close"
                    ChatFeedBackType.DISLIKE_MSG -> "qa_tread_close"
                    else -> ""
                }
                getChatViewModel()?.chatTracker?.trackButtonClick(
                    eventName, msg
                )
                // Closing the dialog still records a plain dislike
                if (feedBack == ChatFeedBackType.DISLIKE || feedBack == ChatFeedBackType.DISLIKE_MSG) {
                    // A missing message id is sent as 0, and no text is attached.
                    submitEvaluateMessage(
                        msg.message?.msgId ?: 0, listOf(TuringCommonMessageEvaluateLabelIdType.Dislike.value)
                    )
                }
            }
            .setOnSubmit { feedback, labelList, _ ->
                ToastManager.show(UiUtils.getResString(R.string.edu_chat_feedback_toast_tip))
                // The tracking name depends on which entry point, long press or message button,
                // opened the dialog.
                val eventName = when (feedBack) {
                    ChatFeedBackType.REPORT_BUG -> "long_press_wrong_submit"
                    ChatFeedBackType.REPORT_BUG_MSG -> "qa_wrong_submit"
                    ChatFeedBackType.DISLIKE -> "long_press_tread_submit"
                    ChatFeedBackType.DISLIKE_MSG -> "qa_tread_submit"
                    else -> ""
                }
                getChatViewModel()?.chatTracker?.trackButtonClick(
                    eventName, msg
                )
                // Dislike is always appended to the chosen labels. For example, labels 3 and 5
                // give the list 3, 5, Dislike, so the icon turns to DISLIKE on resubmission even
                // for a bug report.
                val ids = labelList.map {
                    it.evaluateLabelId
                }.toMutableList().apply {
                    add(TuringCommonMessageEvaluateLabelIdType.Dislike.value)
                }
                // Re-enters handleFeedbackEvent with a *_DIALOG type, which skips the dialog
                // branches and goes straight to reportBug or submitEvaluateMessage.
                handleFeedbackEvent(
                    FeedbackCardData(
                        0, msg, ids, feedback,
                        if (isReportBug) ChatFeedBackType.REPORT_BUG_DIALOG else ChatFeedBackType.DISLIKE_DIALOG
                    )
                )
            }.build()
            .show()
    }

    /**
     * Sole entry point for feedback events; the order is icon update, tracking and optional
     * dialog, then the network call.
     */
    fun handleFeedbackEvent(event: FeedbackCardData) {
        val id = event.cardMsg.message?.msgId ?: 0
        val list = event.evaluateLabel.toMutableList()
        // Like takes precedence over Dislike. A list holding both gives LIKE, Dislike alone gives
        // DISLIKE, and neither gives None.
        val iconState = if (list.contains(TuringCommonMessageEvaluateLabelIdType.Like.value)) {
            FeedBackIconState.LIKE
        } else if (list.contains(TuringCommonMessageEvaluateLabelIdType.Dislike.value)) {
            FeedBackIconState.DISLIKE
        } else FeedBackIconState.None
        // The state is keyed by the message UUID, and the row is refreshed so its icon reflects
        // the new state before any request completes.
        FeedbackConfManager.putIconState(event.cardMsg.msgUUID(), iconState)
        getChatViewModel()?.refreshItemByUUID(event.cardMsg.msgUUID())
        when (event.feedbackType) {
            ChatFeedBackType.DISLIKE -> {
                getChatViewModel()?.chatTracker?.trackButtonClick("long_press_tread", event.cardMsg)
                showFeedbackDialog(event.cardMsg, ChatFeedBackType.DISLIKE)
            }

            ChatFeedBackType.DISLIKE_MSG -> {
                getChatViewModel()?.chatTracker?.trackButtonClick("qa_tread", event.cardMsg)
                showFeedbackDialog(event.cardMsg, ChatFeedBackType.DISLIKE_MSG)
            }

            ChatFeedBackType.LIKE -> {
                getChatViewModel()?.chatTracker?.trackButtonClick("long_press_support", event.cardMsg)
            }

            ChatFeedBackType.LIKE_MSG -> {
                getChatViewModel()?.chatTracker?.trackButtonClick("qa_support", event.cardMsg)
            }

            ChatFeedBackType.CANCEL_LIKE -> {
                getChatViewModel()?.chatTracker?.trackButtonClick("no_support", event.cardMsg)
            }

            ChatFeedBackType.CANCEL_LIKE_MSG -> {
                getChatViewModel()?.chatTracker?.trackButtonClick("qa_no_support", event.cardMsg)
            }

            ChatFeedBackType.CANCEL_DISLIKE -> {
                getChatViewModel()?.chatTracker?.trackButtonClick("no_tread", event.cardMsg)
            }

            ChatFeedBackType.CANCEL_DISLIKE_MSG -> {
                getChatViewModel()?.chatTracker?.trackButtonClick("qa_no_tread", event.cardMsg)
            }

            ChatFeedBackType.REPORT_BUG -> {
                getChatViewModel()?.chatTracker?.trackButtonClick("long_press_wrong", event.cardMsg)
                showFeedbackDialog(event.cardMsg, ChatFeedBackType.REPORT_BUG)
            }

            ChatFeedBackType.REPORT_BUG_MSG -> {
                getChatViewModel()?.chatTracker?.trackButtonClick("qa_wrong", event.cardMsg)
                showFeedbackDialog(event.cardMsg, ChatFeedBackType.REPORT_BUG_MSG)
            }

            else -> {

            }
        }
        // Dislike waits for the dialog. A submit re-enters here as DISLIKE_DIALOG and a cancel
        // sends a plain Dislike, so returning here avoids a duplicate request.
        if (event.feedbackType == ChatFeedBackType.DISLIKE || event.feedbackType == ChatFeedBackType.DISLIKE_MSG) {
            return
        }
        when (event.feedbackType) {
            // Bug reports send nothing until the dialog submits.
            ChatFeedBackType.REPORT_BUG, ChatFeedBackType.REPORT_BUG_MSG -> {

            }

            // Bug reports from the dialog go to the conversation-feedback endpoint instead of
            // message evaluation.
            ChatFeedBackType.REPORT_BUG_DIALOG, ChatFeedBackType.REPORT_BUG_DIALOG_MSG -> {
                reportBug(event)
            }

            else -> {
                // Covers like, cancel and dislike-dialog submissions, sending every label id in
                // the event along with any text.
                submitEvaluateMessage(id, list, event.feedbackText)
            }
        }
    }

    /**
     * Fire-and-forget request; if the view model is null nothing is launched and the report is
     * dropped.
     */
    private fun reportBug(event: FeedbackCardData) {
        getChatViewModel()?.viewModelScope?.safeLaunch {
            // Without view-model params, the params are built from the app id, with 0 when it is
            // absent or not numeric, and the MiddleSchoolQA scene.
            val conf = getChatViewModel()?.bizParams ?: BizParams(
                getService<AppInfoService>()?.getAid()?.toLongOrNull() ?: 0,
                BizScenes.MiddleSchoolQA.value.toLong()
            )
            // The detail carries a fixed label list, no second list, and the typed text or an
            // empty string; the response is not read.
            hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService.submitConversationFeedbackSync(
                (hippo.ai_tutor.api.kotlin.SubmitConversationFeedbackReq(
                    conf,
                    getChatViewModel()?.conversationId?.toLongOrNull() ?: 0,
                    hippo.ai_tutor.api.kotlin.FeedbackDetail(
                        listOf(10001),
                        listOf(),
                        event.feedbackText ?: ""
                    ),
                    event.cardMsg.message?.msgId,
                    hippo.api.ai_tutor.conversation.kotlin.FeedbackType.MsgErr
                ))
            )
        }
    }

    /**
     * Sends an evaluation of message id with the given label ids and optional text; the call is
     * skipped if the view model is unavailable.
     */
    private fun submitEvaluateMessage(
        id: Long,
        list: List<Int>,
        text: String? = null,
    ) {
        getChatViewModel()?.viewModelScope?.safeLaunch {
            // The fallback is the same as in reportBug except for the scene, which here is
            // IntegratedChat.
            val conf = getChatViewModel()?.bizParams ?: BizParams(
                getService<AppInfoService>()?.getAid()?.toLongOrNull() ?: 0,
                BizScenes.IntegratedChat.value.toLong()
            )
            // A conversation id that cannot be parsed as a number is sent as 0; the response is
            // ignored.
            hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService.evaluateMessageSync((EvaluateMessageRequest(
                conf,
                id,
                getChatViewModel()?.conversationId?.toLongOrNull() ?: 0, list, text
            )))
        }
    }
}
