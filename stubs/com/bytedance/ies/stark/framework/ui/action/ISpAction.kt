// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework.ui.action): a tools row whose value is kept in the tools' settings under its key.
package com.bytedance.ies.stark.framework.ui.action

interface ISpAction {
    val key: String
}
