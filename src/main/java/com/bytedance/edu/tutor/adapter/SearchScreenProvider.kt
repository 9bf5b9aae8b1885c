/*
 * Describes the photo-search tab: id, priority and key are read from TabType.PhotoTab, and each
 * read of fragment builds a fresh PhotoSearchScreenFragment, so two reads give two different
 * fragments.
 */
package com.bytedance.edu.tutor.adapter

import com.bytedance.edu.tutor.ScreenBaseFragment
import com.bytedance.edu.tutor.tabs.TabInfo
import com.bytedance.edu.tutor.tabs.TabType

class SearchScreenProvider : TabInfo {
    override val id: Long get() = TabType.PhotoTab.id
    override val priority: Int get() = TabType.PhotoTab.priority
    override val key: String get() = TabType.PhotoTab.label
    override val fragment: ScreenBaseFragment get() = PhotoSearchScreenFragment()
    override val order: Int get() = R.drawable.ic_photo_search_tab

    override val badgeCount: Int
        get() = R.drawable.ic_photo_search_tab_selected
}
