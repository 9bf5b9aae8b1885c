// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework.ui.action): a row of a tools page, shown under its title.
package com.bytedance.ies.stark.framework.ui.action

interface IAction {
    val title: String
}
