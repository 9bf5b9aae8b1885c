/*
 * Nullable id, min and max X and Y bounds, and ps and pd values for one piece.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

data class PieceData(
    val pieceId:Long?,
    val minX:Int?,
    val maxX:Int?,
    val minY:Int?,
    val maxY:Int?,
    val ps:Int?, //phonto source
    val pd:Int?, //photo duration
)
