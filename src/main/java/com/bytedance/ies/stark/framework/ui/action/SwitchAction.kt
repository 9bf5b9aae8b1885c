/*
 * Models an on/off toggle. switch passes the new state to onSwitch and then emits it to listeners,
 * whatever onSwitch returns.
 */
package com.bytedance.ies.stark.framework.ui.action

import android.content.Context

abstract class SwitchAction : AbsAction<Boolean>() {

    abstract fun onSwitch(context: Context, switchBtn: Boolean): Boolean

    fun switch(context: Context, switchBtn: Boolean) {
        onSwitch(context, switchBtn)
        emitAction(switchBtn)
    }

    open fun defaultStatus(context: Context): Boolean = false

    open fun getDesc(): String? = null
}
