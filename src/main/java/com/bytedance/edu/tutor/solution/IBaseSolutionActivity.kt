package com.bytedance.edu.tutor.solution

import android.text.Spannable
import android.view.View

/**
 * What a solution page (an activity, or a container fragment that stands for one) offers the
 * fragments it hosts: the shared question view model, the scrolling child of its bottom sheet and
 * the page actions. A page overrides the actions it has; the others do nothing.
 */
interface IBaseSolutionActivity {

    val viewModel: BaseQuestionViewModel

    fun getQuestionViewModel(): BaseQuestionViewModel = viewModel

    fun updateScrollingChild(view: View?) {}

    fun refresh() {}

    fun retry() {}

    fun quit() {}

    fun handlePrimaryAction() {}

    fun handleSecondaryAction() {}

    fun openCamera() {}

    fun navigateToPhotoSearch() {}

    fun onActivityReady() {}

    fun syncPieceId(pieceId: Long) {}

    fun getResultIndex(pieceIndex: Int): Int = 0

    fun setResultIndex(pieceIndex: Int, resultIndex: Int) {}

    fun showSelectionMenu(mode: String, spannable: Spannable?, onConfirm: (() -> Unit)?, onDismiss: (() -> Unit)?) {}

    fun setInputMode(mode: String, spannable: Spannable?, onConfirm: (() -> Unit)?, onCancel: (() -> Unit)?) {}
}
