/*
 * Describes the tutor tab for the tab registry. Its priority is looked up in a config service on
 * each read, so the tab's place in TabManager's sorted list can differ between calls.
 */
package com.bytedance.edu.tutor.tab.tutor

import com.bytedance.edu.tutor.ScreenBaseFragment
import com.bytedance.edu.tutor.live_tutor.LiveTutorTabConfigService
import com.bytedance.edu.tutor.live_tutor.LiveTutorTabIndex
import com.bytedance.edu.tutor.tabs.TabInfo
import com.bytedance.edu.tutor.tabs.TabType
import com.bytedance.news.common.service.manager.lookup.getService

class TutorTabProvider : TabInfo {
    override val id: Long
        get() = TabType.TutorTab.id

    override val priority: Int
        get() {
            val service = getService(LiveTutorTabConfigService::class)
            // A missing service gives null here, which falls to the default priority.
            val tempTutorTabIndex = service?.getCachedTutorTabIndex()
            return when (tempTutorTabIndex) {
                // One below the chat tab's priority, so under TabManager's descending sort this
                // tab comes after the chat tab.
                LiveTutorTabIndex.INDEX_3 -> TabType.ChatTab.priority - 1
                else -> TabType.TutorTab.priority
            }
        }

    override val key: String
        get() = TabType.TutorTab.label
    override val fragment: ScreenBaseFragment
        get() = TutorTabFragment()
    override val order: Int
        get() = R.drawable.icon_photoscience_main
    override val badgeCount: Int
        get() = R.drawable.red_packet_icon_photoscience_main_tab_bg
}
