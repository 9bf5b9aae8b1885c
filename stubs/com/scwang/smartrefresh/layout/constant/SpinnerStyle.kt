// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.constant): how a header or footer moves with the pull.
package com.scwang.smartrefresh.layout.constant

enum class SpinnerStyle {
    /** Moves along with the content. */
    Translate,
}
