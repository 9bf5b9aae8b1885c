/*
 * Bottom dialog with pad adaptation turned on. Its layout-id setContentView inflates the layout
 * and forwards the view, and its dismiss first closes a visible soft keyboard.
 */
package com.bytedance.edu.tutor.feedback

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.edu.tutor.guix.dialog.halfscreen.BaseBottomDialog
import com.edu.tutor.guix.keyboard.KeyboardUtils

class PortraitFeedbackDialog(val mContext: Context) : BaseBottomDialog(mContext, {
    enablePadAdapter = true
}) {

    private var contentView: View? = null

    override fun setContentView(layoutResID: Int) {
        contentView = View.inflate(context, layoutResID, null)
        contentView?.let { contentView ->
            setContentView(contentView)
        }
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
    }

    override fun dismiss() {
        // 尝试关闭键盘
        (mContext as? Activity)?.let {
            if (KeyboardUtils.isKeyboardVisible(it)) {
                KeyboardUtils.toggleSoftInput2(it)
            }
        }
        super.dismiss()
    }
}
