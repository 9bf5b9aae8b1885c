/*
 * Rebinds the result input bar when a question piece is selected, reading the piece index from the
 * first value of the pair.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

/**
 * 接收小题切换事件，绑定所选小题对应的 InputBar
 */
private class QuestionPieceSelectionCollector(private val module: BottomLayoutV3Module) :
    kotlinx.coroutines.flow.FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(selection: Pair<Int, Int>) {
        val pieceIndex = selection.first
        // An index outside questionPieces, or a piece whose pieceId is null, falls back to piece
        // id 0.
        val pieceId = module.baseVM.questionPieces.getOrNull(pieceIndex)?.pieceId ?: 0L
        // The key is the piece id plus countWrongSubItems for it; for example, piece 5 with 2
        // gives key 7. A missing key yields null.
        val wrongBookId = module.baseVM.inWrongBookMap[pieceId + module.countWrongSubItems(pieceId)]
        module.bindResultInputBar(pieceId, wrongBookId)
    }
}
