/*
 * Models a choice from a list of strings. select runs the subclass's onSelected before notifying
 * listeners with the chosen item. The first entry is selected by default.
 */
package com.bytedance.ies.stark.framework.ui.action

import android.content.Context

abstract class SpinnerAction : AbsAction<String>() {

    abstract fun getList(context: Context): List<String>

    abstract fun onSelected(context: Context, item: String)

    fun select(context: Context, item: String) {
        onSelected(context, item)
        emitAction(item)
    }

    open fun defaultSelectedIndex(context: Context): Int = 0

    open fun getDesc(): String? = null
}
