/*
 * Carries nullable pieceId and convId values with an enable flag.
 */
package com.bytedance.edu.tutor.solution.correct

data class CanInputModel(
    @JvmField val pieceId:Long?,
    @JvmField val convId:Long?,
    @JvmField val enable:Boolean
)
