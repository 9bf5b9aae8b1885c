/*
 * Extension helpers for sub-question positions: one converts a single position into a
 * SubQuestionPoly, and the other two measure a list through each position's horizontal bounding
 * box.
 */
package com.bytedance.edu.tutor.camera.component

import com.ixlaren.photo.crop.rectToHorizontalBox
import hippo.api.common.question_search_common.kotlin.RotatedInfo
import hippo.api.common.question_search_common.kotlin.SubQuestionPoly
import hippo.api.turing.question_search.algorithm_detection.kotlin.SubQuestionPos

internal fun SubQuestionPos.toSubQuestionPoly(): SubQuestionPoly {
    // The same pos is used for both the polygon and the rotated info; a missing rotatedBoxData
    // gives an angle of 0.0.
    return SubQuestionPoly(pos, RotatedInfo(pos, rotatedBoxData?.theta ?: 0.0))
}

internal fun List<SubQuestionPos>?.maxWidth(): Int {
    // A null or empty list gives 0. The fold order does not affect the maximum; for example,
    // widths 120 and 80 give 120.
    return this?.foldRight(0) { g, acc ->
        Math.max(acc, g.pos.rectToHorizontalBox().width())
    } ?: 0
}

internal fun List<SubQuestionPos>?.totalHeight(): Int {
    // Sums the box heights, so heights 100 and 50 give 150; a null or empty list gives 0.
    return this?.foldRight(0) { g, acc ->
        acc.plus(g.pos.rectToHorizontalBox().height())
    } ?: 0
}
