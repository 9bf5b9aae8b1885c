package com.bytedance.edu.tutor.solution.entity

import android.graphics.RectF
import hippo.api.turing.question_search.detection.kotlin.QuestionCorrectStatus

/**
 * 分小问批改数据
 */
data class SubItemRectEntity(
    var rect: RectF?,  // 小问位置
    val correctStatus: QuestionCorrectStatus? = null // 小问批改状态
)
