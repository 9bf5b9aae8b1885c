package com.ixlaren.photo.uikit.choosemode

/**
 * Callbacks from SubModeTabView. On a change, unselected fires before selected.
 */
interface SubModeTabListener {

    /**
     * Called when a tab is selected.
     *
     * @param tab The selected tab.
     */
    fun onTabSelected(tab: SubModeTab)

    /**
     * Called when a tab is unselected.
     *
     * @param tab The unselected tab.
     */
    fun onTabUnselected(tab: SubModeTab)
}
