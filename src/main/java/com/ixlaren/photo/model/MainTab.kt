/*
 * Groups a tab type and display name with the search modes it offers.
 */
package com.ixlaren.photo.model

data class MainTab(
    val tabType: MainTabType,
    val tabName: String,
    val modes: List<SearchMode>
)
