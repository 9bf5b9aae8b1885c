/*
 * Maps a KnowledgePoint to its name field, returned unchanged as a CharSequence.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.viewmodel

import hippo.api.turing.question_search.detection.kotlin.KnowledgePoint

internal object KnowledgePointNameMapper {
    fun nameOf(point: KnowledgePoint): CharSequence {
        val name = point.name

        return name
    }
}
