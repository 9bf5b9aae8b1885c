/*
 * Reports a cancel tap on the delete-confirm popup as a click event for the pager's current page;
 * it deletes nothing and changes no state.
 */
package com.bytedance.edu.tutor.handwriting

class DeleteCancelAction(private val activity: EraseHandwritingActivity) : () -> Unit {
    
    override fun invoke() {
        cancelDelete()
    }
    
    fun cancelDelete() {
        activity.viewModel.reportButtonClick(
            pageInfo = activity.viewModel.pageInfos.getOrNull(activity.binding?.pageViewPager?.currentItem ?: 0),
            buttonType = "delete_cancel",
            itemType = "delete_confirm_popup_click",
            context = activity
        )
    }
}
