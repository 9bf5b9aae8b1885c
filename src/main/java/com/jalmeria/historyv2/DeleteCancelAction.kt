/*
 * Cancel handler for the alert: dismisses it, then reports delete_mode_popup_cancel to the
 * activity with the size of items as delete_num.
 */
package com.jalmeria.historyv2

import com.edu.tutor.guix.dialog.TutorAlert
import com.jalmeria.historyv2.model.StudyHistoryUiItem

/**
 * 取消删除操作
 */
internal class DeleteCancelAction(
    private val alert: TutorAlert,
    private val activity: StudyHistoryActivityV2,
    private val items: List<StudyHistoryUiItem.BaseUiTypeItem>
) : () -> Unit {
    override fun invoke() {
        alert.dismiss()
        activity.onNavBarExitClick("delete_mode_popup_cancel", mapOf("delete_num" to items.size.toString()))
    }
}
