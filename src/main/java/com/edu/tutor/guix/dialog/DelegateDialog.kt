/*
 * Subclasses AppCompatDialog and installs one fixed delegate as the platform dismiss listener. The
 * delegate forwards each dismissal first to a single replaceable listener, then to an append-only
 * list. setOnDismissListener replaces only the single slot, while addOnDismissListeners appends;
 * both re-install the delegate, so either one on its own is enough to enable forwarding.
 */
package com.edu.tutor.guix.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.DialogInterface.OnDismissListener
import androidx.appcompat.app.AppCompatDialog

/**
 * 通过一个代理 OnDismissListener 分发 dismiss 回调
 *
 *
 * @see android.app.Dialog
 */
open class DelegateDialog : AppCompatDialog {

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    protected constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener)

    private val dismissListenerDelegate = DialogInterface.OnDismissListener { dialog ->
        dismissListener?.onDismiss(dialog)
        dismissListeners.forEach {
            it.onDismiss(dialog)
        }
    }

    private var dismissListener: OnDismissListener? = null

    private val dismissListeners: MutableList<DialogInterface.OnDismissListener> = arrayListOf<DialogInterface.OnDismissListener>()

    override fun setOnDismissListener(dismissListener: OnDismissListener?) {
        this.dismissListener = dismissListener
        super.setOnDismissListener(dismissListenerDelegate)
    }

    fun addOnDismissListeners(dismissListenerDelegate: OnDismissListener) {
        // Re-installs the delegate so listeners appended here fire even if setOnDismissListener
        // was never called.
        super.setOnDismissListener(this@DelegateDialog.dismissListenerDelegate)
        dismissListeners.add(dismissListenerDelegate)
    }

}
