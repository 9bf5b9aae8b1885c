/*
 * Maps an evaluation label to its description, as a label-to-text function.
 */
package com.bytedance.edu.tutor.feedback

import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabel

internal object LabelDescMapper : Function1<EvaluateLabel, CharSequence> {
    override fun invoke(it: EvaluateLabel) = it.evaluateLabelDesc
}
