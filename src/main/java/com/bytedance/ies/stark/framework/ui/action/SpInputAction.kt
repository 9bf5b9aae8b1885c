/*
 * Stores input text in StarkGlobalSp under the action's key. The stored value is offered as the
 * default text, with the inherited empty default used when nothing is stored.
 */
package com.bytedance.ies.stark.framework.ui.action

import android.content.Context

import com.bytedance.ies.stark.util.StarkGlobalSp

abstract class SpInputAction : InputAction(), ISpAction {

    override fun onSave(context: Context, text: String) {
        StarkGlobalSp.putString(key, text)
    }

    override fun defaultText(context: Context): String {
        return StarkGlobalSp.getString(key, null) ?: super.defaultText(context)
    }

}
