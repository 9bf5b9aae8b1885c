/*
 * Click callback tied to one bottom dialog: any click it receives dismisses that dialog, and the
 * clicked view is not examined.
 */
package com.bytedance.tutor.creation.activity

import android.view.View
import com.edu.tutor.guix.dialog.halfscreen.BaseBottomDialog

/**
 * 弹窗关闭点击监听器
 * 职责：处理弹窗关闭按钮的点击事件
 */
class DismissClickListener(
    private val dialog: BaseBottomDialog
) : (View) -> Unit {

    override fun invoke(view: View) {
        onDismissClick(view)
    }

    private fun onDismissClick(view: View) {
        dialog.dismiss()
    }
}
