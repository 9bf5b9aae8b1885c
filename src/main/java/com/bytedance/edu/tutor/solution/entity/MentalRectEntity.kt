package com.bytedance.edu.tutor.solution.entity

import android.graphics.RectF
import hippo.api.turing.question_search.detection.kotlin.QuestionCorrectStatus
import hippo.api.turing.question_search.question.kotlin.QuestionSearchType

/**
 * 口算批改数据
 */
data class MentalRectEntity(
    val pieceId: Long?,  // 所属 question_piece_id
    var rect: RectF?,
    val correctStatus: QuestionCorrectStatus?, // 批改状态
    val pieceIndex: Int, // 切题序号
    val itemIndex: Int,
    val type: QuestionSearchType  // 搜题类型
)
