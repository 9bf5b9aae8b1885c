/*
 * Runs after the widget's LaTeX text is rendered: when async parsing is on, it posts a
 * render-success status to the fragment's view model, and it reports how many step-question
 * placeholders the rendered text holds.
 */
package com.bytedance.edu.tutor.solution.v3

import android.text.Spannable
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.solution.similar.widget.SimilarAnalysisWidget
import com.edu.ev.latex.android.markdown.LatexFeatureFlags
import com.edu.ev.latex.android.markdown.a.PlaceholderSpan

/**
 * 描述： LaTeX 渲染回调
 */
internal class LatexRenderCallback(
    private val widget: SimilarAnalysisWidget,
    private val fragment: SimilarResultFragment
) : (Spannable?) -> Unit {

    override operator fun invoke(spannable: Spannable?) {
        onSpannableRendered(spannable)
    }

    private fun onSpannableRendered(spannable: Spannable?) {
        if (LatexFeatureFlags.isOnetexAsyncParseEnabled()){
            // Posting to the widget defers the status to a later turn of the UI thread, and it is
            // sent even when the text is null or empty.
            widget.post {
                notifyRenderSuccess(fragment)
            }
        }
        if (spannable.isNullOrEmpty()) return

        val placeholders = spannable.getSpans(
            0,
            spannable.length,
            PlaceholderSpan::class.java
        )
        // Example: three PlaceholderSpans give show_num 3, while none sends no event at all.
        if (placeholders?.isNotEmpty() == true) {
            fragment.sendEvent(mutableMapOf<String, Any>().apply {
                put("item_type", "step_question_entrance")
                put("show_num", placeholders.size)
            })
        }
    }

    private fun notifyRenderSuccess(fragment: SimilarResultFragment) {
        fragment.getViewModel()?._conversationStatus?.postValue(ConversationStatus.ONETEX_RENDER_SUCCESS)
    }
}
