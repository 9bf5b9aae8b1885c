/*
 * Models a text input action. save runs the subclass's onSave before notifying listeners with the
 * text. The hint, default text and submit label come from overridable defaults.
 */
package com.bytedance.ies.stark.framework.ui.action

import android.content.Context

import com.bytedance.ies.stark.R

abstract class InputAction : AbsAction<String>() {

    abstract fun onSave(context: Context, text: String)

    fun save(context: Context, text: String) {
        onSave(context, text)
        emitAction(text)
    }

    open fun hint(context: Context): String = "test hint"

    open fun defaultText(context: Context): String = ""

    open fun submitText(context: Context) = context.getString(R.string.stark_base_confirm)
}
