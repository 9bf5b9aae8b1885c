/*
 * Runs the deletion of the pager's current page in the activity's lifecycle coroutine scope, sends
 * request errors to the activity's error handler, and reports the confirm tap as a click event.
 */
package com.bytedance.edu.tutor.handwriting

import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.framework.base.vm.withApiCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeleteConfirmAction(private val activity: EraseHandwritingActivity) : () -> Unit {
    
    override fun invoke() {
        confirmDelete()
    }
    
    fun confirmDelete() {
        activity.lifecycleScope.launch {
            val pos = activity.binding?.pageViewPager?.currentItem
            
            // A null position means the binding or pager is gone, so no request is made and the
            // failure toast is shown on the main thread instead.
            if (pos != null) {
                withApiCall {
                    request {
                        activity.deletePageCoroutine(activity, pos)
                    }
                    onError {
                        activity.deleteErrorHandler(it)
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    activity.deleteFailToastCoroutine()
                }
            }
        }
        
        // Runs right after launching, without waiting for the deletion to finish.
        activity.viewModel.reportButtonClick(
            pageInfo = activity.viewModel.pageInfos.getOrNull(activity.binding?.pageViewPager?.currentItem ?: 0),
            buttonType = "delete_confirm",
            itemType = "delete_confirm_popup_click",
            context = activity
        )
    }
}
