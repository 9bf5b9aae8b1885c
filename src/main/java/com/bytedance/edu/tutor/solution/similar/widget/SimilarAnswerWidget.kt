/*
 * Shows the answer section of a similar-question card. The view is inflated from a layout and
 * hides itself when the answer is missing. Otherwise it fills in a title, an optional divider,
 * styled markdown answer content and an optional entrance to the question stem detail. After
 * construction, callers pass data through setAnswerContent, and getAnswerContentView exposes the
 * inner rich-text view.
 */
package com.bytedance.edu.tutor.solution.similar.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.edu.tutor.im.common.card.widgets.SolutionAnswerContentWidget
import com.bytedance.edu.tutor.im.common.fragment.QuestionStemDetailFragment
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.AnswerInfo
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.edu.tutor.view.setDebouncedClickListener
import com.bytedance.ies.bullet.kit.resourceloader.c.d
import hippo.message.ai_tutor_im.message.kotlin.AnswerDisplayType

/**
 * 搜题解析-举一反三 - 答案
 */
class SimilarAnswerWidget(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    /**
     * Two-argument constructor used by layout inflation; it delegates with defStyle 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Inflating with this as the parent attaches the layout's children, so every later
     * findViewById call depends on this block. Markdown is configured once here, before any answer
     * is shown.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.widget_solution_card_content_similar_answer, this)
        this.orientation = VERTICAL
        val solutionAnswerContentWidget = this.findViewById<SolutionAnswerContentWidget>(R.id.answer_content_widget)
        solutionAnswerContentWidget.configureMarkdown()
    }

    /**
     * A null answer, or one with an empty title or content, hides the whole widget and skips every
     * other update. Otherwise the widget is shown again, so a previously hidden instance can be
     * reused.
     */
    fun setAnswerContent(answerInfo: AnswerInfo?) {
        if (answerInfo == null || isAnswerEmpty(answerInfo)) {
            this.hide()
            return
        }
        this.show()
        val answerTitleTextView =
            this.findViewById<TextView>(R.id.answer_title)
        // The title text is fixed; answerTitle only decides whether the answer counts as empty.
        answerTitleTextView?.text = "答案"
        // The divider appears only when the check on stem passes and the answer is outside the
        // hide-stem test group.
        if (d.a.b(answerInfo.stem) && !answerInfo.isInHideStemViewTest) {
            this.findViewById<View>(R.id.answer_div).show()
        } else {
            this.findViewById<View>(R.id.answer_div).hide()
        }
        val content = answerInfo.answerContent
        // The content style is applied from the same answer text before the content itself is
        // passed in.
        this.setTextStyle(content)
        val solutionAnswerContentWidget = this.findViewById<SolutionAnswerContentWidget>(R.id.answer_content_widget)
        solutionAnswerContentWidget?.let {
            it.show()
            // The trailing lambda is empty, so that callback does nothing here.
            it.showAnswer(
                answerInfo.answerContent.orEmpty(),
                AnswerDisplayType.Normal,
                answerInfo.isWrongBookScene,
            ) {}
        }

        updateQuestionDetailEntrance(answerInfo)
    }

    /**
     * The entrance is visible only inside the hide-stem test, with a non-empty stem and
     * isHitOriginQuestion true; every other case hides it.
     */
    private fun updateQuestionDetailEntrance(answerInfo: AnswerInfo) {
        if (answerInfo.isInHideStemViewTest) {
            if (answerInfo.stem.isNullOrEmpty() || !answerInfo.isHitOriginQuestion) {
                this.findViewById<LinearLayout>(R.id.questionDetailEntranceView).hide()
            } else {
                this.findViewById<LinearLayout>(R.id.questionDetailEntranceView).show()
                this.findViewById<LinearLayout>(R.id.questionDetailEntranceView).setDebouncedClickListener {
                    // The bottom sheet is chosen when the maximum screen width is under 600 dp. A
                    // missing image or stem is passed as an empty string.
                    QuestionStemDetailFragment.show(answerInfo.originImage?.imageUrl.orEmpty(), answerInfo.selectionRect, answerInfo.stem.orEmpty(), useBottomSheet = PadAdapter.getMaxScreenWidth() < 600.dpToPx())
                }
            }
        } else {
            this.findViewById<LinearLayout>(R.id.questionDetailEntranceView).hide()
        }
    }

    /**
     * Returns null when the content widget or its inner view is absent.
     */
    fun getAnswerContentView(): CardRichTextWidget? {
        return this.findViewById<SolutionAnswerContentWidget>(R.id.answer_content_widget)?.answerContentView
    }

    private fun isAnswerEmpty(answerInfo: AnswerInfo): Boolean {
        return answerInfo.answerTitle.isNullOrEmpty() || answerInfo.answerContent.isNullOrEmpty()
    }

    private fun setTextStyle(answerContent: String?) {
        this.findViewById<SolutionAnswerContentWidget>(R.id.answer_content_widget)?.updateContentStyle(answerContent)
    }
}
