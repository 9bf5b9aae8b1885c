/*
 * Flips a ReasoningType to its opposite and returns that value; anything other than ON yields ON.
 */
package com.bytedance.edu.tutor.solution.solution_v2.container

import hippo.api.turing.question_search.detection.kotlin.ReasoningType

fun ReasoningType.getOppositeValue(): Int {
    return this.let {
        if (it == ReasoningType.ReasoningTypeON) ReasoningType.ReasoningTypeOFF else ReasoningType.ReasoningTypeON
    }.value
}
