/*
 * Receives tip stream events, logs each one, and hands it to a new TipStreamHandler launched as a
 * coroutine. Events are dropped once the view model's isCleared flag is set, so nothing reaches
 * the layout or the view model after that point.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.fragment

import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel.OralEvaluationViewModel
import com.bytedance.edu.tutor.utils.TutorLogger
import com.edu.tutor.guix.stream.MarkdownStreamLayout
import com.edu.tutor.guix.stream.StreamStartType
import kotlinx.coroutines.launch

internal class TipStreamCallback(
    private val viewModel: OralEvaluationViewModel,
    private val fragment: OralEvaluationFragment,
    private val tipKey: String,
    private val layout: MarkdownStreamLayout
) : (StreamStartType, Boolean, String?) -> Unit {

    override fun invoke(type: StreamStartType, state: Boolean, tip: String?) {
        TutorLogger.debug(
            "ORAL_EVALUATION_TAG",
            "showTipStream type=$type state=$state tip=$tip  isDisabled=${viewModel.isCleared}"
        )
        if (viewModel.isCleared) {
            return
        }
        // Handling runs in viewModelScope, which is cancelled when the view model is cleared.
        viewModel.viewModelScope.launch {
            TipStreamHandler(type, state, tip, fragment, viewModel, tipKey, layout).handle()
        }
    }
}
