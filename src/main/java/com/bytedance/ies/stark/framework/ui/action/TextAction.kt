/*
 * Defines a text item whose description, value and click handling are empty or do nothing unless
 * overridden.
 */
package com.bytedance.ies.stark.framework.ui.action

import android.content.Context

abstract class TextAction : IAction {

    open fun getDesc(): String? = null

    open fun getValue(context: Context): String = ""

    open fun onClick(context: Context) {}
}
