/*
 * Pairs one text segment with its stage number and a finish flag.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.model

data class GrammarSseSegment(
    var segment: String,
    var stage: Int,
    var isFinish: Boolean
)
