/*
 * Correction data for one cut piece: id, index, search type and status, optional rect lists for
 * mental-calculation items and sub-questions, and an expanded-sub-question flag.
 */
package com.bytedance.edu.tutor.solution.entity

import hippo.api.turing.question_search.detection.kotlin.QuestionCorrectStatus
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType

data class QuestionPieceWrapper(
    var pieceId: Long?,
    val pieceIndex: Int,  // 切题序号
    var type: QuestionSearchType?,
    var correctStatus: QuestionCorrectStatus?,
    var mentalCalcInfo: List<MentalRectEntity>?, // 口算批改数据
    var subItemRectInfo: List<SubItemRectEntity>?,  // 分小问批改数据
    val isSpreadQuestion: Boolean // 是否是展开的子题
)
