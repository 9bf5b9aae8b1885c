/*
 * Does the same finishing step as TipSegmentHandler, but directly on the caller's thread: it stops
 * the stream, then sets result.tipTotal as rich text when it is not empty.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.fragment

import com.bytedance.edu.tutor.im.business.oralEvaluation.model.TipSseResult
import com.edu.tutor.guix.stream.MarkdownStreamLayout

internal class TipTotalFinisher(private val layout: MarkdownStreamLayout, private val result: TipSseResult) {
    fun invokeScoped() = layout.let {
        it.stopStream()
        if (result.tipTotal.isNotEmpty()) {
            it.setRichText(result.tipTotal)
        }
    }
}
