/*
 * Lists the registered tabs with non-negative ids, sorted by descending priority, and answers
 * position and id lookups over that list. initTabState acts once. It sets the photo tab id to -1,
 * so that tab is filtered out, and remaps a saved landing tab of 0 to the learn tab.
 * getTabIndexById caches each answer per id and keeps it, while the other lookups rebuild the list
 * on every call.
 */
package com.bytedance.edu.tutor.tab

import com.bytedance.edu.tutor.appstate.AppLaunchPrefs
import com.bytedance.edu.tutor.tabs.TabInfo
import com.bytedance.edu.tutor.tabs.TabRegistry
import com.bytedance.edu.tutor.tabs.TabType
import com.bytedance.edu.tutor.utils.TutorLogger

@Suppress("ComplexMethod")
object TabManager {
    private var isInit = false
    private val PHOTO_TAB_TEST_CLICK_KEY = "photo_tab_test_click_str"
    private val tabIndexCache = HashMap<Long, Int>()
    var isShowPhotoTab = true
        private set

    class TabOrderComparator : Comparator<TabInfo> {
        override fun compare(o1: TabInfo, o2: TabInfo): Int {
            val order1 = o1.priority
            val order2 = o2.priority
            // The arguments are swapped to sort in descending order, so priorities 1 and 5 come
            // out as 5 then 1.
            return compareValues(order2, order1)
        }
    }

    private fun loadScreenInterfaces(): List<TabInfo> {
        val tabs = TabRegistry.getTabs().filter{ it.id >= 0 }.sortedWith(TabOrderComparator())
        return tabs
    }

    fun getTabs(): List<TabInfo> {
        return loadScreenInterfaces()
    }

    fun initTabState() {
        TutorLogger.debug(TAG, "initTabState isInit=$isInit")
        if (isInit) {
            return
        }

        isInit = true
        // With -1 the photo tab fails the id >= 0 filter, and updateShowPhotoTab then sets
        // isShowPhotoTab to false.
        TabType.PhotoTab.id = -1L
        updateShowPhotoTab()

        TutorLogger.debug(TAG, "initTabState isShowPhotoTab=$isShowPhotoTab")
    }

    /**
     * 更新显示拍照tab标记，拍照tab不显示且落地tab为0时，切换落地tab
     */
    private fun updateShowPhotoTab() {
        isShowPhotoTab = TabType.PhotoTab.id != -1L
        // Only a stored landing tab of 0 is changed; any other value is kept.
        if (!isShowPhotoTab && AppLaunchPrefs.getLandingTab() == 0) {
            AppLaunchPrefs.setLandingTab(TabType.LearnTab.id.toInt())
        }
    }

    fun getTabIndexById(id: Long): Int {
        val cachedIndex = tabIndexCache[id]
        if (cachedIndex != null) {
            return cachedIndex
        }

        var tabIndex = -1
        val tabs = loadScreenInterfaces()
        for ((index, tab) in tabs.withIndex()) {
            if (tab.id == id) {
                tabIndex = index
                break
            }
        }
        // A miss is cached as -1 as well, so later calls for that id skip the search.
        tabIndexCache[id] = tabIndex
        return tabIndex
    }

    fun isTabAt(position: Int, tabId: Long) : Boolean {
        return position == getTabIndexById(tabId)
    }

    fun getTabIdAt(position: Int) : Long {
        val tabs = loadScreenInterfaces()
        // A position out of range gives -1.
        return tabs.getOrNull(position)?.id ?: -1
    }

    fun getTabCount() : Int {
        val tabs = loadScreenInterfaces()
        return tabs.size
    }

}

private const val TAG = "TabManager"
