package com.bytedance.edu.tutor.solution.wrongquestion

import androidx.fragment.app.Fragment
import com.bytedance.edu.tutor.solution.wrongquestion.viewmodel.WrongQuestionVM
import com.edu.ev.latex.android.markdown.LlmImageRetryConfig

/**
 * Every callback reads the fragment's view models and calls requireContext, which throws when the
 * fragment is detached, so callbacks must fire only while it is attached.
 * Both result pages use it: each hands in its wrong question view model and its analysis render.
 */
class ImageRenderCallback private constructor(
    private val fragment: Fragment,
    private val wrongQuestionVM: () -> WrongQuestionVM,
    private val renderAnalysisAgain: () -> Unit
) : LlmImageRetryConfig {

    constructor(fragment: WrongQuestionResultFragment) :
        this(fragment, { fragment.wrongQuestionVM }, fragment::setAnalysisContent)

    constructor(fragment: WrongQuestionResultFragmentV2) :
        this(fragment, { fragment.wrongQuestionVm }, fragment::setAnalysisContent)

    /**
     * Always false, whatever the fragment's state. The other callbacks only record events, and
     * onRetryFailed also renders this fragment's analysis again.
     */
    override fun shouldRetry(): Boolean {
        return false
    }

    override fun onRetrySuccess() {
        wrongQuestionVM().trackItemShow(
            linkedMapOf<String, Any>(
                "item_type" to "image_render",
                "image_render_state" to "image_render_fail_retry"
            ),
            fragment.requireContext()
        )
    }

    override fun onRetryFailed() {
        // Reload the piece, then report the retry click
        renderAnalysisAgain()
        wrongQuestionVM().trackClickButton(
            linkedMapOf<String, Any>("button_type" to "image_render_retry_click"),
            fragment.requireContext()
        )
    }

    override fun onRetryStart() {
        wrongQuestionVM().trackItemShow(
            linkedMapOf<String, Any>("item_type" to "image_exposure"),
            fragment.requireContext()
        )
    }
}
