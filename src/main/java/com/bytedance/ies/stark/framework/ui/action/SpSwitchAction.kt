/*
 * Stores the switch state as a boolean under the action's key. It goes to StarkGlobalSp, or to the
 * SharedPreferences file named by getRep when that name is non-empty. defaultStatus reads from the
 * same place and returns getInitStatus when no value is stored.
 */
package com.bytedance.ies.stark.framework.ui.action

import android.content.Context

import com.bytedance.ies.stark.framework.Stark
import com.bytedance.ies.stark.util.StarkGlobalSp

abstract class SpSwitchAction : SwitchAction(), ISpAction {

    override fun onSwitch(context: Context, switchBtn: Boolean): Boolean {
        if (getRep().isNullOrEmpty()) {
            StarkGlobalSp.putBoolean(key, switchBtn)
        } else {
            // Throws if Stark has no application. apply writes in the background.
            Stark.getApplication()!!
                    .getSharedPreferences(getRep(), Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(key, switchBtn)
                    .apply()
        }
        // Always reports success, and SwitchAction.switch ignores the result anyway.
        return true
    }

    override fun defaultStatus(context: Context): Boolean {
        return if (getRep().isNullOrEmpty()) {
            StarkGlobalSp.getBoolean(key, getInitStatus())
        } else {
            Stark.getApplication()!!.getSharedPreferences(getRep(), Context.MODE_PRIVATE).getBoolean(key, getInitStatus())
        }
    }

    open fun getRep(): String? {
        return null
    }

    open fun getInitStatus(): Boolean {
        return false
    }
}
