/*
 * Maps an EvaluateLabel to its evaluateLabelDesc text, for callers expecting a label-to-text
 * function.
 */
package com.bytedance.edu.tutor.im.business.chatTab

import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabel

internal object EvaluateLabelDescription : (EvaluateLabel) -> CharSequence {
    override fun invoke(it: EvaluateLabel): CharSequence = it.evaluateLabelDesc
}
