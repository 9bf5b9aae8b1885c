/*
 * Registers the chat tab with the tab system. Its id, key and priority come from TabType.ChatTab,
 * while badge count and order are fixed numeric constants.
 */
package com.bytedance.edu.tutor.im.business.chatTab

import com.bytedance.edu.tutor.ScreenBaseFragment
import com.bytedance.edu.tutor.tabs.TabInfo
import com.bytedance.edu.tutor.tabs.TabType

class ChatTabHomeTabProvider : TabInfo {
    override val badgeCount: Int
        get() = 2131230987

    override val id: Long
        get() = TabType.ChatTab.id

    override val key: String
        get() = TabType.ChatTab.label

    override val priority: Int
        get() = TabType.ChatTab.priority

    override val order: Int
        get() = 2131230986

    /**
     * Each read builds a new fragment instance.
     */
    override val fragment: ScreenBaseFragment
        get() = ChatTabHomeFragment()
}
