/*
 * Handles each rendered analysis Spannable. When async parsing is enabled, it first posts a
 * render-success status to the fragment's view model. It then reports how many placeholder spans
 * (step-question entrances) the text contains as an item_show event.
 */
package com.bytedance.edu.tutor.solution.v3

import android.text.Spannable
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.solution.solution_v2.widget.AnalysisAreaWidgetV3
import com.edu.ev.latex.android.markdown.LatexFeatureFlags
import com.edu.ev.latex.android.markdown.a.PlaceholderSpan

class RenderedSpansCallback(
    private val widget: AnalysisAreaWidgetV3,
    private val fragment: QuestionResultFragment
) : (Spannable?) -> Unit {
    override fun invoke(text: Spannable?) {
        onRender(text)
    }

    private fun onRender(text: Spannable?) {
        // The success status is posted before the text is checked, so a null or empty render still
        // reports success when the flag is on.
        if (LatexFeatureFlags.isOnetexAsyncParseEnabled()) {
            widget.post {
                postRenderSuccess(fragment)
            }
        }

        // A null or empty text ends the call here, so no exposure event is sent.
        if (text.isNullOrEmpty()) return

        // Scanning from 0 to text.length covers the whole text. For example, three
        // PlaceholderSpans give a show_num of 3.
        val spans =
            text.getSpans(0, text.length, PlaceholderSpan::class.java)
        if (!spans.isNullOrEmpty()) {
            // If getCardHandlerJson returns null, the apply block is skipped and null params go to
            // trackEvent.
            val params = fragment.getCardHandlerJson()?.apply {
                put("item_type", "step_question_entrance")
                put("show_num", spans.size)
            }
            TutorEventTracker.trackEvent("item_show",params,context = widget.context)
        }
    }

    companion object {
        /**
         * The safe calls make this a no-op when the view model or its status holder is missing.
         */
        private fun postRenderSuccess(fragment: QuestionResultFragment) {
            fragment.getViewModel()?._conversationStatus?.postValue(ConversationStatus.ONETEX_RENDER_SUCCESS)
        }
    }
}
