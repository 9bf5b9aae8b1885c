package com.bytedance.edu.tutor.im.business.chatTab.container

/**
 * The chat tab's input panel: it puts its own action bar into the input container's action bar
 * area, at the height it gives.
 */
interface ChatTabInputPanel {
    fun initActionBar()

    fun getActionBarHeight(): Int
}
