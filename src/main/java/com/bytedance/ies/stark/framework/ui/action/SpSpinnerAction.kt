/*
 * Stores the selected spinner item in StarkGlobalSp under the action's key. The selection is
 * restored by looking that string up in the current list.
 */
package com.bytedance.ies.stark.framework.ui.action

import android.content.Context

import com.bytedance.ies.stark.util.StarkGlobalSp

abstract class SpSpinnerAction : SpinnerAction(), ISpAction {

    override fun onSelected(context: Context, item: String) {
        StarkGlobalSp.putString(key, item)
    }

    override fun defaultSelectedIndex(context: Context): Int {
        val def = StarkGlobalSp.getString(key, null)
        if (def.isNullOrEmpty()) {
            return super.defaultSelectedIndex(context)
        }
        // Returns -1 when the stored item is no longer in the list.
        return getList(context).indexOf(def)
    }

}
