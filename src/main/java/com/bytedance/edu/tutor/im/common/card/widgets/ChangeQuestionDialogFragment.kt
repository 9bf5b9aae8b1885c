/*
 * Supplies this bottom-sheet dialog with its layout resource, and its destroy override only calls
 * the base class.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import com.bytedance.edu.tutor.framework.base.page.BaseBottomSheetDialogFragment

class ChangeQuestionDialogFragment : BaseBottomSheetDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.rcmd_dialog_change_question
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
