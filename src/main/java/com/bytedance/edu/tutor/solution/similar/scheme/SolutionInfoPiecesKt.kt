/*
 * Appends a placeholder QuestionPiece to a SolutionInfo's data list, creating the list when
 * absent; the piece reuses the info's piece and detection ids, falling back to 0L when null,
 * passes System.currentTimeMillis(), and fills the rest with empty, Unknown or null values.
 */
package com.bytedance.edu.tutor.solution.similar.scheme

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.k12.hippo.model.kotlin.Department
import com.edu.k12.hippo.model.kotlin.Subject
import hippo.api.common.question_search_common.kotlin.SearchContent
import hippo.api.common.question_search_common.kotlin.SearchContentType
import hippo.api.common.question_search_common.kotlin.SearchStatus
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType

fun SolutionInfo.addEmptyPiece() {
    MethodCollector.i(9204)
    // Creating the list here lets a fresh SolutionInfo receive its first piece.
    if (data == null) {
        data = ArrayList()
    }

    // Each call appends one more piece, so repeated calls leave several placeholders.
    data?.add(
        QuestionPiece(
            pieceId ?: 0L,
            "",
            emptyList(),
            detectionId ?: 0L,
            System.currentTimeMillis(),
            emptyList(),
            SearchStatus.Unknown,
            Subject.Unknown,
            Department.Unknown,
            QuestionSearchType.Unknown,
            SearchContent(null, null, null, null, null, null, null, null, SearchContentType.Unknown),
            null,
            0L,
            false,
            null,
            ArrayList()
        )
    )

    MethodCollector.o(9204)
}
