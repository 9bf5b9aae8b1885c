/*
 * Open base holding a piece id, a conversation id and a result id, any of which may be null.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

open class BaseIMModel(
    val pieceId: Long?,
    val conversationId: String?,
    val resultId: Long?
)
