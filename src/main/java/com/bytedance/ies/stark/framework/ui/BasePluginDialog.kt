/*
 * Subclass of BaseDebugDialog that repeats the parent's wrapper pattern with its own nested
 * DialogListenerWrapper, which shadows the parent's class of the same name. Its setters go through
 * the parent's overrides, so each listener ends up in the platform dialog, in the parent's wrapper
 * and in this class's wrapper.
 */
package com.bytedance.ies.stark.framework.ui

import android.content.Context
import android.content.DialogInterface

import com.bytedance.frameworks.apm.trace.MethodCollector

class BasePluginDialog : BaseDebugDialog {
    /**
     * Separate from the parent's private field of the same name; each class sees only its own.
     */
    private val listenerWrapper = DialogListenerWrapper()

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

    /**
     * The parent constructor, including its own wrapper registration, finishes before this body
     * runs.
     */
    constructor(context: Context) : super(context) {
        MethodCollector.i(35059)
        // super resolves to BaseDebugDialog's override, which registers this wrapper with Dialog
        // and also stores it in the parent's wrapper slot.
        super.setOnShowListener(listenerWrapper)
        super.setOnDismissListener(listenerWrapper)
        MethodCollector.o(35059)
    }

    override fun setOnShowListener(onShowListener: DialogInterface.OnShowListener?) {
        MethodCollector.i(34963)
        super.setOnShowListener(onShowListener)
        listenerWrapper.onShowListener = onShowListener
        MethodCollector.o(34963)
    }

    override fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener?) {
        MethodCollector.i(35017)
        super.setOnDismissListener(onDismissListener)
        listenerWrapper.onDismissListener = onDismissListener
        MethodCollector.o(35017)
    }
}
