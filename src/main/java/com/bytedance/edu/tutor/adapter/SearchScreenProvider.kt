package com.bytedance.edu.tutor.adapter

import com.bytedance.edu.tutor.ScreenBaseFragment
import com.bytedance.edu.tutor.tabs.TabInfo
import com.bytedance.edu.tutor.tabs.TabType

/**
 * Registers the photo search tab, taking id, priority and key from TabType.PhotoTab.
 */
class SearchScreenProvider : TabInfo {
    override fun getId(): Long = TabType.PhotoTab.id
    override fun getPriority(): Int = TabType.PhotoTab.priority
    override fun getKey(): String = TabType.PhotoTab.label
    /**
     * Every call creates a new fragment instance, so none is shared between calls.
     */
    override fun getFragment(): ScreenBaseFragment = PhotoSearchScreenFragment()
    override fun getOrder(): Int = R.drawable.ic_photo_search_tab

    override fun getBadgeCount(): Int {
        return R.drawable.ic_photo_search_tab_selected
    }
}
