package com.bytedance.edu.tutor.solution.correct

/**
 * 当前打开题目下标变化。
 */
class PageIndexChangedHandler(
        private val activity: PageCorrectingActivity
): (Int) -> Unit {
    override fun invoke(newIndex: Int) {
        // 初始化 IM 逻辑
        activity.viewModel.apply {
            // The page key adds countCorrectMentalCalcItems() to getCurrentPieceId(), e.g. piece 5
            // with 2 items reads pieceToPageId[7].
            activity.initImFragmentViewModelObserver(getCurrentPieceId(),
                    pieceToPageId[getCurrentPieceId() + activity.getWrongMentalCalcItemIndex()])
        }
    }
}
