/*
 * Base dialog that inflates its content view once at construction, picking the fixed layout when
 * heightRatio lies in 0..1 and another layout otherwise. By default dismissAction just dismisses
 * the dialog.
 */
package com.edu.tutor.guix.dialog.halfscreen

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import com.bytedance.edu.tutor.tools.hide
import com.edu.tutor.guix.R

open class BaseHalfScreenDialog(context: Context, private val heightRatio: Float = -1f) : AppCompatDialog(context, R.style.tutor_dialog_half_screen_base_dialog_theme) {
    var cancelableOnTouchOutside = true
    var animated = true
    var anchorView: View? = null
    var peekHeight: Int = 0

    val contentView: View

    init {
        // The default -1f, like any ratio outside 0.0..1.0, takes the else branch, while 0.5f
        // picks the fixed layout; inflating with a null parent leaves the view unattached.
        contentView = when (heightRatio) {
            in 0.0..1.0 -> layoutInflater.inflate(R.layout.tutor_dialog_half_screen_base_fixed, null)
            else -> layoutInflater.inflate(R.layout.tutor_dialog_half_screen_history_base, null)
        }
    }

    var state: Int = 0

    var dismissAction: () -> Unit = DismissAction()

    /**
     * 隐藏操作区域视图
     */
    fun adjustContentPadding() {
        // The safe call does nothing when no rl_action view is found in the dialog.
        findViewById<View>(R.id.rl_action)?.hide()
    }

    private inner class DismissAction: () -> Unit {
        override fun invoke() {
            dismissDialog()
        }

        private fun dismissDialog() {
            dismiss()
        }
    }

    /**
     * 供子类覆写，默认不做处理
     */
    open fun updateCancelable(cancelable: Boolean) {
    }
}
