/*
 * Dialog base that runs on a themed context and registers one wrapper object as both show and
 * dismiss listener at construction. The wrapper forwards each callback to whichever listener was
 * last recorded in it. The overridden setters hand each listener to the platform Dialog and also
 * record it in the wrapper.
 */
package com.bytedance.ies.stark.framework.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.ContextThemeWrapper

import com.bytedance.frameworks.apm.trace.MethodCollector

open class BaseDebugDialog : Dialog {
    private val listenerWrapper = DialogListenerWrapper()

    /**
     * Forwards each callback to the stored listener; a null slot makes that callback a no-op.
     */
    class DialogListenerWrapper : DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
        var onDismissListener: DialogInterface.OnDismissListener? = null
        var onShowListener: DialogInterface.OnShowListener? = null
        override fun onShow(dialogInterface: DialogInterface?) {
            onShowListener?.onShow(dialogInterface)
        }

        override fun onDismiss(dialogInterface: DialogInterface?) {
            onDismissListener?.onDismiss(dialogInterface)
        }
    }

    constructor(context: Context) : super(ContextThemeWrapper(context, 2131886482)) {
        MethodCollector.i(35050)
        // super here calls Dialog's setter directly, not the override. The override would store
        // the wrapper in its own slot, and onShow would then call itself without end.
        super.setOnShowListener(listenerWrapper)
        super.setOnDismissListener(listenerWrapper)
        MethodCollector.o(35050)
    }

    override fun setOnShowListener(onShowListener: DialogInterface.OnShowListener?) {
        MethodCollector.i(34956)
        super.setOnShowListener(onShowListener)
        // After this call the platform dialog holds the given listener directly, and the wrapper
        // keeps the same reference.
        listenerWrapper.onShowListener = onShowListener
        MethodCollector.o(34956)
    }

    override fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener?) {
        MethodCollector.i(35025)
        super.setOnDismissListener(onDismissListener)
        listenerWrapper.onDismissListener = onDismissListener
        MethodCollector.o(35025)
    }
}
