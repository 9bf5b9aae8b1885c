package com.bytedance.edu.tutor.solution.v3.detail

class InitDataCorrectStatusCoroutine(private val fragment: QAChatInsetV3Fragment) {
    suspend operator fun invoke() {
        val isCorrecting = fragment.solutionVM?.isPieceCorrecting(fragment.questionPiece?.pieceId) ?: false
        // The flag is set first, so later calls skip loadPieceInfo while it stays true.
        if (isCorrecting && !fragment.pieceCorrectionHandled) {
            fragment.pieceCorrectionHandled = true
            fragment.loadPieceInfo()
        }
    }
}
