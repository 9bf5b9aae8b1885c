/*
 * Describes the mine tab to the tab system, taking id, priority and key from TabType.MineTab,
 * while order and badgeCount return the tab's normal and focused drawable resource ids.
 */
package com.bytedance.edu.tutor.login.mytab

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.ScreenBaseFragment
import com.bytedance.edu.tutor.tabs.TabInfo
import com.bytedance.edu.tutor.tabs.TabType

class MyTabModule : TabInfo {
    override val id: Long
        get() = TabType.MineTab.id
    override val priority: Int
        get() = TabType.MineTab.priority
    override val key: String
        get() = TabType.MineTab.label
    /**
     * A getter, so every read builds a new MyTabFragment instance.
     */
    override val fragment: ScreenBaseFragment
        get() = MyTabFragment()
    override val order: Int
        get() = R.drawable.icon_tab_profile
    override val badgeCount: Int
        get() = R.drawable.icon_tab_profile_focus
}
