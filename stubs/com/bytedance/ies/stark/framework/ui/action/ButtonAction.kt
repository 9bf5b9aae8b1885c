// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework.ui.action): a tools row that runs its action when tapped.
package com.bytedance.ies.stark.framework.ui.action

import android.content.Context

abstract class ButtonAction : IAction {

    open fun getDesc(): String? = null

    abstract fun onClick(context: Context)
}
