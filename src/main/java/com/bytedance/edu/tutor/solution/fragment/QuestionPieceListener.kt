/*
 * A callback that receives a detected question piece together with its question entity, which may
 * be null.
 */
package com.bytedance.edu.tutor.solution.fragment

import com.bytedance.edu.tutor.solution.entity.QuestionEntity
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece

interface QuestionPieceListener {
    fun onQuestionPiece(questionEntity: QuestionEntity?, questionPiece: QuestionPiece)
}
