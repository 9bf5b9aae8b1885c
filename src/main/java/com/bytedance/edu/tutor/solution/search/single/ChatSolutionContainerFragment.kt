/*
 * Reports bottom-bar button clicks to the chat tracker and attaches the current quote details from
 * the input bar. On each click, the listener reads the quote state, content and source from the
 * input bar inside the bottom layout. It reaches the tracker through the fragment's weak reference
 * to the inset view model. A small function object then writes those captured values into the
 * tracking JSON, and clicks that carry an input payload also append that payload's track
 * parameters.
 */
package com.bytedance.edu.tutor.solution.search.single

import com.bytedance.edu.tutor.im.bottombar.BottomBarCallback
import com.bytedance.edu.tutor.im.business.qaChat.QAChatInsetViewModel
import com.bytedance.edu.tutor.im.common.util.ChatTracker
import com.bytedance.edu.tutor.im.input.InputPayload
import com.bytedance.edu.tutor.solution.bottomlayout.UniteBottomLayout
import com.bytedance.edu.tutor.solution.inputbar.ChatSolutionInputBar
import java.lang.ref.WeakReference
import org.json.JSONObject

class ChatSolutionContainerFragment {

    /**
     * Keeps strong references to the layout and fragment but reaches the view model only weakly,
     * so tracking is skipped once that view model is gone or the reference is unset.
     */
    class BottomActionListener(
        private val layout: UniteBottomLayout,
        private val fragment: ChatSolutionContainerFragment
    ) : BottomBarCallback {

        override fun onButtonClickWithInput(buttonType: String, inputPayload: InputPayload) {
            // These stay null when the layout holds no input bar, and they are still passed on as
            // null.
            var quoteState: String? = null
            var quoteContent: String? = null
            var quoteFrom: String? = null
            // The input bar inside the bottom layout supplies the quote state for tracking.
            val chatSolutionInputBar: ChatSolutionInputBar? = layout.findViewById<ChatSolutionInputBar>(2131429444)
            if (chatSolutionInputBar != null) {
                quoteState = chatSolutionInputBar.inputBarModeFroTacker
                quoteContent = chatSolutionInputBar.quoteContent
                quoteFrom = chatSolutionInputBar.quoteFrom
            }
            // A null at any step of this chain (the reference, a collected view model, the
            // tracker) ends the method without recording the click.
            val weakReference: WeakReference<QAChatInsetViewModel>? = fragment.insetViewModelRef
            if (weakReference != null) {
                val qaChatInsetViewModel: QAChatInsetViewModel? = weakReference.get()
                if (qaChatInsetViewModel != null) {
                    val tracker: ChatTracker? = qaChatInsetViewModel.chatTracker()
                    if (tracker != null) {
                        tracker.trackButtonClick(buttonType, QuoteParamsAppender(quoteState, quoteContent, quoteFrom, inputPayload))
                    }
                }
            }
        }

        /**
         * Values are captured when the click is handled, so later edits to the input bar do not
         * affect what gets written.
         */
        private class QuoteParamsAppender(
            private val quoteState: String?,
            private val quoteContent: String?,
            private val quoteFrom: String?,
            private val inputPayload: InputPayload
        ) : (JSONObject) -> Unit {

            override fun invoke(it: JSONObject) {
                // With org.json, putting a null value removes the key, so a missing input bar
                // leaves these keys out instead of writing null.
                it.put("quote_state", quoteState)
                it.put("quote_content", quoteContent)
                it.put("quote_from", quoteFrom)
                // Payload-specific parameters go into the same object after the quote keys.
                ChatSolutionInputBar.appendTrackParams(it, inputPayload)
            }
        }

        /**
         * Does the same lookup and null checks as the payload variant, but the filler adds only
         * the three quote keys.
         */
        override fun onButtonClick(buttonType: String) {
            var quoteState: String? = null
            var quoteContent: String? = null
            var quoteFrom: String? = null
            // The input bar inside the bottom layout supplies the quote state for tracking.
            val chatSolutionInputBar: ChatSolutionInputBar? = layout.findViewById<ChatSolutionInputBar>(2131429444)
            if (chatSolutionInputBar != null) {
                quoteState = chatSolutionInputBar.inputBarModeFroTacker
                quoteContent = chatSolutionInputBar.quoteContent
                quoteFrom = chatSolutionInputBar.quoteFrom
            }
            val weakReference: WeakReference<QAChatInsetViewModel>? = fragment.insetViewModelRef
            if (weakReference != null) {
                val qaChatInsetViewModel: QAChatInsetViewModel? = weakReference.get()
                if (qaChatInsetViewModel != null) {
                    val tracker: ChatTracker? = qaChatInsetViewModel.chatTracker()
                    if (tracker != null) {
                        tracker.trackButtonClick(buttonType, QuoteJsonFiller(quoteState, quoteContent, quoteFrom))
                    }
                }
            }
        }

        /**
         * Works like QuoteParamsAppender without the payload step.
         */
        private class QuoteJsonFiller(
            private val quoteState: String?,
            private val quoteContent: String?,
            private val quoteFrom: String?
        ) : (JSONObject) -> Unit {

            override fun invoke(it: JSONObject) {
                it.put("quote_state", quoteState)
                it.put("quote_content", quoteContent)
                it.put("quote_from", quoteFrom)
            }
        }
    }
}
