// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework.ui.action): told each value a tools row emits.
package com.bytedance.ies.stark.framework.ui.action

interface IActionListener<T> {
    fun onAction(item: T)
}
