package com.bytedance.edu.tutor.solution.solution_v2.presenter

/**
 * 是否可以输入model
 */
data class CanInputModel(
    val pieceId: Long?,
    val convId: Long?,
    val enable: Boolean,
)
