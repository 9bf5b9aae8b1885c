/*
 * Orders evaluation labels by ascending score and counts a missing score as zero.
 */
package com.bytedance.edu.tutor.feedback

import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabel

class ScoreComparator : Comparator<EvaluateLabel> {
    override fun compare(o1: EvaluateLabel, o2: EvaluateLabel): Int {
        return compareValues(o1.evaluateLabelScore ?: 0, o2.evaluateLabelScore ?: 0)
    }

}
