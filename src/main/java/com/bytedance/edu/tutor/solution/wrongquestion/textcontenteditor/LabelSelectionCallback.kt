/*
 * Connects the label selector back to the editor. A confirmed selection is tracked as a button
 * click and sent to the fragment's view model as a LabelSelectionChanged event. Dismissing the
 * selector asks the fragment to restore the input method on the main thread.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor

import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor.viewmodel.WrongBookTextContentEditorContract.UiEvent
import com.bytedance.edu.tutor.wrongquestion.BookInfo
import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.k12.hippo.model.kotlin.Term
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import label.LabelSelectListener
import ve1.r_2

class LabelSelectionCallback internal constructor(
    private val fragment: WrongBookTextContentEditorFragment,
    private val time: Long?,
) : LabelSelectListener {
    override fun onLabelSelected(
        bookInfo: BookInfo,
        selectedLabelIds: List<Long>?,
        subject: Subject?,
        grade: Grade?,
        term: Term?,
        userTuringTags: List<Long>,
        touchedLabelSelector: Boolean,
        touchedUserTag: Boolean
    ) {
        fragment.trackButtonClick("confirm_in_title_tag")
        // The book id comes from the current UI state, not from bookInfo. Only the subject's value
        // is forwarded. selectedLabelIds and both touched flags are ignored.
        fragment.viewModel.handleEvent(
            UiEvent.LabelSelectionChanged(
                fragment.viewModel.uiState.value.selectedBookId,
                subject?.value,
                grade,
                term,
                r_2.M0(userTuringTags)
            )
        )
    }

    override fun onDismiss(selectedLabelIds: List<Long>?, shouldRestoreIme: Boolean) {
        // Runs in the view lifecycle scope, so the restore is dropped if the fragment's view is
        // destroyed first. shouldRestoreIme is not checked.
        fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            fragment.restoreImeIfPending(
                WrongBookTextContentEditorFragment.ImeRestoreReason.LABEL,
                time
            )
        }
    }

    override fun onClose() {}
}
