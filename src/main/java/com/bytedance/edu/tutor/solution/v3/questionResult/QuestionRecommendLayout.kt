/*
 * Shows recommended questions as a wrapping row of items. setRecommendations clears the layout and
 * builds one item per MountUnit, each holding that unit's rich text. Tapping an item passes its
 * unit to the listener registered with setClickListener.
 */
package com.bytedance.edu.tutor.solution.v3.questionResult

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.card.widgets.CardRichTextWidget
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.RecommendQuestionInfo
import com.bytedance.edu.tutor.tools.setClickListener as setUnitClickListener
import com.edu.tutor.guix.style.UiUtils
import com.google.android.flexbox.FlexboxLayout
import hippo.api.turing.question_search.detection.kotlin.MountUnit

class QuestionRecommendLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FlexboxLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.solution_question_result_recommend, this)
    }

    /**
     * 推荐题
     */
    fun setRecommendations(recommendQuestionInfo: RecommendQuestionInfo?) {
        // Clears earlier items first; a null info or mount leaves the layout empty.
        removeAllViews()
        recommendQuestionInfo?.mount?.forEach { unit ->
            addView(createUnitView(unit))
        }
    }

    private fun createUnitView(unit: MountUnit): View {
        val view = LayoutInflater.from(context).inflate(R.layout.solution_item_question_result_recommend, null)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // A 10 dp top margin spaces each item from the row above when the layout wraps.
        layoutParams.setMargins(UiUtils.dpToPx(0), UiUtils.dpToPx(10), 0, 0)
        view.layoutParams = layoutParams

        view?.findViewById<CardRichTextWidget>(R.id.recommend_rich_text)?.apply {
            // After the text is set, the rich text widget is made non-clickable, so the tap
            // handling rests with the item view.
            setTextWithCallback(unit.opt?.optCont) {
                isClickable = false
                reset()
            }
        }
        view.setUnitClickListener {
            // The listener is read at tap time, so one set after the items are built still
            // applies.
            clickListener?.invoke(unit)
        }
        return view
    }

    /**
     * Stays null until setClickListener is called; taps do nothing until then.
     */
    private var clickListener: ((MountUnit) -> Unit)? = null

    fun setClickListener(listener: (MountUnit) -> Unit) {
        clickListener = listener
    }
}
