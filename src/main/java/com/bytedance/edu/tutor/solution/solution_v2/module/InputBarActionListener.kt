/*
 * Reports input bar button clicks to the chat tracker, attaching the input bar's current quote
 * state, quote content and quote source. Each callback first copies these three values into Ref
 * holders. It then hands the tracker a writer object that puts them into the tracking JSON. The
 * tracker is reached through the fragment stored under fragmentKey in the module's base view
 * model.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import com.bytedance.edu.tutor.im.actions.ActionListener
import com.bytedance.edu.tutor.solution.bottombar.SolutionPageView
import com.bytedance.edu.tutor.solution.inputbar.ChatSolutionChatInputBarV3
import com.bytedance.edu.tutor.voice.input.InputMethod
import com.bytedance.edu.tutor.voice.input.PlaceholderOption
import kotlin.jvm.internal.Ref

/**
 * InputBar 按钮点击回调，带上引用信息记录埋点上报
 */
class InputBarActionListener(
    private val solutionPageView: SolutionPageView<ChatSolutionChatInputBarV3>,
    private val module: BottomLayoutV3Module,
    private val fragmentKey: Long?
) : ActionListener {

    /**
     * The quote values are read when the button is pressed, so the report matches the input bar at
     * that moment.
     */
    override fun onInputMethodButton(buttonType: String, method: InputMethod?) {
        val quoteState = Ref.ObjectRef<String>()
        val quoteContent = Ref.ObjectRef<String>()
        val quoteFrom = Ref.ObjectRef<String>()
        solutionPageView.inputBar.apply {
            quoteState.element = this.getInputBarModeFroTacker()
            quoteContent.element = this.quoteContent
            quoteFrom.element = this.getQuoteFrom()
        }
        // A null fragmentKey is still used as the map key. A missing entry, or a null imViewModel
        // or chatTracker, means the click is not reported and no error is raised.
        module.baseVM.containerFragmentMap[fragmentKey]?.imViewModel?.chatTracker?.trackInputButtonClick(
            buttonType,
            QuoteFieldsWriter(quoteState, quoteContent, quoteFrom)
        )
    }

    /**
     * Follows the same steps as onInputMethodButton, but uses a writer that also adds click info
     * from placeholderOption, which may be null.
     */
    override fun onPlaceholderButton(buttonType: String, placeholderOption: PlaceholderOption?, method: InputMethod?) {
        val quoteState = Ref.ObjectRef<String>()
        val quoteContent = Ref.ObjectRef<String>()
        val quoteFrom = Ref.ObjectRef<String>()
        solutionPageView.inputBar.apply {
            quoteState.element = this.getInputBarModeFroTacker()
            quoteContent.element = this.quoteContent
            quoteFrom.element = this.getQuoteFrom()
        }
        module.baseVM.containerFragmentMap[fragmentKey]?.imViewModel?.chatTracker?.trackInputButtonClick(
            buttonType,
            QuoteFieldsWriterWithPlaceholder(quoteState, quoteContent, quoteFrom, placeholderOption)
        )
    }
}
