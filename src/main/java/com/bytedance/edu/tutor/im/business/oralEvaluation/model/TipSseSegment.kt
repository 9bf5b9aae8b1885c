/*
 * Pairs one tip text segment with a finish flag.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.model

data class TipSseSegment(
    var isFinish: Boolean,
    var segment: String
)
