// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework): the listener a floating view tells of its clicks and long clicks.
package com.bytedance.ies.stark.framework

import com.bytedance.ies.stark.framework.ui.StarkFloatingView

interface StarkMagnetViewListener {
    fun onClick(magnetView: StarkFloatingView)
    fun onLongClick(magnetView: StarkFloatingView)
}
