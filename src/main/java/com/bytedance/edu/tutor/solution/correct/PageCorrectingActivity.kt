package com.bytedance.edu.tutor.solution.correct

import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.edu.tutor.im.business.qaChat.EntranceStrategy
import com.bytedance.edu.tutor.im.input.InputPayload
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.solution.inputbar.ChatSolutionInputBar
import com.bytedance.edu.tutor.utils.AppLogger
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionSource
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType
import kotlin.jvm.internal.Ref
import org.json.JSONObject

private fun PageCorrectingActivity.applyCanInput(canInputModel: CanInputModel) {
    val pieceId = canInputModel.pieceId
    // A missing conversation id becomes 0, so its state is stored under the key "0".
    val conversationId = canInputModel.convId ?: 0L
    val enable = canInputModel.enable
    // The state is recorded before the input bar lookup, so it is kept even when no bar is found.
    canInputMap[conversationId.toString()] = enable
    val inputBar = getInputBar(pieceId = pieceId)
    if (inputBar == null) {
        TutorLogger.i(
            "PageCorrectingActivity",
            "获取canInput=$enable, 目标conId=$conversationId, 没有找到对应InputBar !!!"
        )
        return
    }
    TutorLogger.i("PageCorrectingActivity", "获取canInput=$enable, 目标conId=$conversationId, 找到InputBar=$inputBar")
    inputBar.setComponentEnabled(enable)
    inputBar.setInputEnabled(enable)
    refreshInputState()
    // The current input flag changes only when this conversation is the current question.
    if (conversationId == viewModel.getQuestionId()) {
        updateCurrentCanInput(enable)
    }
    // Only the first question piece can open the chat automatically, and only when input becomes
    // enabled.
    val piece = viewModel.questionPieces.getOrNull(0)
    if (enable && piece?.conversationId != null) {
        val pieceConversationId = piece.conversationId
        if (pieceConversationId != null && conversationId == pieceConversationId) {
            // 状态 4 表示收起状态
            if (!isCollapsed && correctSheetBehavior?.getState() != 4) {
                AppLogger.i("非收起状态，触发 $conversationId")
                // For mental calculation pieces, wrong-book status comes from isInWrongBook rather
                // than the piece's stored flag.
                val inWrongBook = if (piece.searchType == QuestionSearchType.MentalCalculation) {
                    isInWrongBook(piece)
                } else {
                    piece.inWrongBook
                }
                autoOpenChat(conversationId, piece.searchType == QuestionSearchType.MentalCalculation, inWrongBook)
                // Returning here skips the collapsed-state log.
                return
            }
            AppLogger.i("收起状态，不触发 $conversationId")
        }
    }
}

private class EntryClickHandler(private val activity: PageCorrectingActivity) : (View) -> Unit {
    override fun invoke(p1: View) {
        onEntryClick(p1)
    }

    fun onEntryClick(view: View) {
        // A missing entry counts as not clickable, so the click is ignored.
        if (activity.autoShowMap[activity.viewModel.getQuestionId()] != true) {
            AppLogger.e("浮窗入口当前不应该可以点击，但被点击了")
            return
        }

        activity.openGuidedExplanation(entranceStrategy = EntranceStrategy.LegacyEntry)
    }
}

private class GuidedDragClickHandler(private val activity: PageCorrectingActivity) : (View) -> Unit {
    override fun invoke(p1: View) {
        onGuidedDragClick(p1)
    }

    fun onGuidedDragClick(view: View) {
        activity.viewModel.sendClick("click_button", "guided_explanation_drag")
    }
}

private class TagQuestionClickHandler(private val view: TextView, private val activity: PageCorrectingActivity) :
    (View) -> Unit {

    override fun invoke(v: View) {
        onTagClick(v)
    }

    fun onTagClick(v: View) {
        // A tag that is not a Long makes the click do nothing.
        var position = view.tag as? Long
        if (position != null) {
            activity.viewModel.viewExampleResolve(
                idx = position,
                source = WrongBookQuestionSource.Correct
            )
        }
    }
}

/**
 * The Ref holders are read when invoked, so the latest assigned values are written.
 */
private class QuoteFieldsFiller(
    private val quoteState: Ref.ObjectRef<String>,
    private val quoteContent: Ref.ObjectRef<String>,
    private val quoteFrom: Ref.ObjectRef<String>
) : (JSONObject) -> Unit {
    override fun invoke(p1: JSONObject) {
        fillQuoteFields(p1)
    }

    fun fillQuoteFields(jsonObject: JSONObject) {
        jsonObject.put("quote_state", quoteState.element)
        jsonObject.put("quote_content", quoteContent.element)
        jsonObject.put("quote_from", quoteFrom.element)
    }
}

private class QuoteFieldsWithSourceFiller(
    private val quoteState: Ref.ObjectRef<String>,
    private val quoteContent: Ref.ObjectRef<String>,
    private val quoteFrom: Ref.ObjectRef<String>,
    private val payload: InputPayload
) : (JSONObject) -> Unit {
    override fun invoke(p1: JSONObject) {
        fillQuoteFieldsWithSource(p1)
    }

    fun fillQuoteFieldsWithSource(jsonObject: JSONObject) {
        jsonObject.put("quote_state", quoteState.element)
        jsonObject.put("quote_content", quoteContent.element)
        jsonObject.put("quote_from", quoteFrom.element)
        // Payload parameters are added after the three quote fields.
        ChatSolutionInputBar.appendPayloadParams(jsonObject, payload)
    }
}

class PageChangeCallback : ViewPager2.OnPageChangeCallback()

private object InstanceIdSupplier : () -> String {
    override fun invoke(): String {
        return buildInstanceId()
    }

    fun buildInstanceId(): String {
        // elapsedRealtime has millisecond resolution, so two calls in the same millisecond give
        // the same id, such as "single-instance-123456".
        return "single-instance-${SystemClock.elapsedRealtime()}"
    }
}
