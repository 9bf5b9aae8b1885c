/*
 * Wires chat popup-menu buttons to feedback and delete actions on one card message. Each bind
 * function registers a handler with the window for one MenuButtonType. For report, like and
 * dislike, the handler builds a FeedbackCardData and passes it to the window's
 * dispatchFeedbackEvent. For delete, it shows a confirmation dialog instead. Like and dislike
 * toggle: they read the message's current feedback state to choose between setting and cancelling.
 * Every handler finishes by calling its optional onDone.
 */
package com.bytedance.edu.tutor.im.common.card

import com.bytedance.edu.tutor.im.common.card.message.BasicCardMsg
import com.bytedance.edu.tutor.im.common.card.feedbackdata.FeedbackCardData
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.ChatFeedBackType
import com.bytedance.edu.tutor.im.model.model.FeedBackIconState
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.dialog.TutorAlertActionType
import com.edu.tutor.guix.dialog.TutorAlertColor
import hippo.api.ai_tutor.conversation.kotlin.TuringCommonMessageEvaluateLabelIdType

fun bindReportError(window: ChatMenuPopUpWindow, msg: BaseCardMsg, onDone: (() -> Unit)? = null) {
    window.handleMenuClick(MenuButtonType.REEPORT_ERROR) {
        val type = ChatFeedBackType.REPORT_BUG
        // Reporting an error sends no evaluation labels, only the REPORT_BUG type.
        val list: List<Int> = emptyList()
        window.dispatchFeedbackEvent(
            FeedbackCardData(
                cardMsg = msg,
                evaluateLabel = list,
                feedbackType = type,
            )
        )
        onDone?.invoke()
    }
}

fun bindLike(window: ChatMenuPopUpWindow, msg: BaseCardMsg, onDone: (() -> Unit)? = null) {
    window.handleMenuClick(MenuButtonType.LIKE) {
        val type: ChatFeedBackType
        val list: List<Int>
        // Clicking like on an already-liked message sends CANCEL_LIKE with an empty label list.
        // Otherwise it sends LIKE with the single Like label id.
        if (msg.getFeedbackState() == FeedBackIconState.LIKE) {
            type = ChatFeedBackType.CANCEL_LIKE
            list = emptyList()
        } else {
            type = ChatFeedBackType.LIKE
            list =
                listOf(TuringCommonMessageEvaluateLabelIdType.Like.value)
        }
        window.dispatchFeedbackEvent(
            FeedbackCardData(
                cardMsg = msg,
                evaluateLabel = list,
                feedbackType = type,
            )
        )
        onDone?.invoke()
    }
}

fun bindDislike(window: ChatMenuPopUpWindow, msg: BaseCardMsg, onDone: (() -> Unit)? = null) {
    window.handleMenuClick(MenuButtonType.DISLIKE) {
        val type: ChatFeedBackType
        val list: List<Int>
        // Mirrors like: an already-disliked message gets CANCEL_DISLIKE with no labels; otherwise
        // DISLIKE with the Dislike label id.
        if (msg.getFeedbackState() == FeedBackIconState.DISLIKE) {
            type = ChatFeedBackType.CANCEL_DISLIKE
            list = emptyList()
        } else {
            type = ChatFeedBackType.DISLIKE
            list =
                listOf(TuringCommonMessageEvaluateLabelIdType.Dislike.value)
        }
        window.dispatchFeedbackEvent(
            FeedbackCardData(
                cardMsg = msg,
                evaluateLabel = list,
                feedbackType = type,
            )
        )
        onDone?.invoke()
    }
}

fun bindDelete(window: ChatMenuPopUpWindow, msg: BaseCardMsg, onDone: (() -> Unit)? = null) {
    window.handleMenuClick(MenuButtonType.DELETE) {
        window.onTrackCardClick("long_press_delete", msg)
        // Cancel and confirm each log their own tracking event after the initial delete click is
        // tracked. Touching outside the dialog does not dismiss it.
        TutorAlert(window.context, color = TutorAlertColor.FunctionalError).apply {
            this.setTitle("是否删除该条消息？")
            setCanceledOnTouchOutside(false)

            setCancelAction(AlertAction("取消") {
                window.onTrackCardClick("long_press_delete_cancel", msg)
            })
            setOkAction(AlertAction("删除", type = TutorAlertActionType.Cancel) {
                window.onTrackCardClick("long_press_delete_confirm", msg)
                // The message is deleted only here, after confirmation. If there is no card handler,
                // the confirm is tracked but nothing is dispatched.
                window.getCardHandler()?.dispatchEvent(BasicCardMsg(cardMsg = msg))
            })
            show()
        }
        // onDone is called once show() returns, not from the confirm or cancel callbacks.
        onDone?.invoke()
    }
}
