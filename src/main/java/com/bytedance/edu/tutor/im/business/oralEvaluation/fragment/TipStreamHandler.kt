/*
 * Dispatches on the event type. A successful START appends the streamed chunk to the layout and
 * records it in the view model, while a failed START passes cleanup to the fragment. An END is
 * ignored if the layout was interrupted. Otherwise a successful END marks the tip done, closes the
 * stream and may swap in rich text, and a failed END goes to the same fragment handler.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.fragment

import com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel.OralEvaluationViewModel
import com.bytedance.edu.tutor.utils.TutorLogger
import com.edu.tutor.guix.stream.MarkdownStreamLayout
import com.edu.tutor.guix.stream.StreamStartType

/**
 * Applies one state change of the tip stream to the layout and the view model.
 */
internal class TipStreamHandler(
    private val type: StreamStartType,
    private val success: Boolean,
    private val tip: String?,
    private val fragment: OralEvaluationFragment,
    private val viewModel: OralEvaluationViewModel,
    private val tipKey: String,
    private val layout: MarkdownStreamLayout
) {

    fun handle() {
        if (type == StreamStartType.START) {
            if (success) {
                val content = tip
                // A successful START with a null tip changes nothing.
                if (content != null) {
                    layout.appendText(content, true)
                    viewModel.updateTip(false, tipKey, content)
                }
            } else {
                TutorLogger.error("ORAL_EVALUATION_TAG", "tip stream 结束，非正常结束，疑似cqc问题")
                fragment.onTipStreamFailed(viewModel, tipKey, layout)
            }
        } else if (type == StreamStartType.END) {
            // An interrupted layout means the stream was ended early, so neither the success nor
            // the failure path is applied.
            if (!layout.isInterrupted()) {
                if (success) {
                    // The view model is updated with true and no text before the stream is closed
                    // and the result is read back, unlike the false used for each chunk.
                    viewModel.updateTip(true, tipKey, "")
                    layout.finishStream()
                    val result = viewModel.getTipResult(tipKey)
                    if (result != null) {
                        TutorLogger.debug(
                            "ORAL_EVALUATION_TAG",
                            "startLoadTipStream end tipInfo=$result\n show:${result.finishState} ${result.tipTotal}"
                        )
                        // Rich text replaces the streamed text only when tipTotal is non-empty.
                        // Otherwise the streamed text stays.
                        if (result.tipTotal.isNotEmpty()) {
                            layout.setRichText(result.tipTotal)
                        }
                    }
                } else {
                    TutorLogger.error("ORAL_EVALUATION_TAG", "tip stream 结束，非正常结束，可能接口超时 or 程序异常")
                    fragment.onTipStreamFailed(viewModel, tipKey, layout)
                }
            } else {
                TutorLogger.debug("ORAL_EVALUATION_TAG", "startLoadTipStream end 被提前结束，不设置文案")
            }
        }
    }
}
