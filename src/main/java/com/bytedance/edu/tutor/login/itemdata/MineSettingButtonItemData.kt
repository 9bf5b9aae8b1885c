/*
 * Settings button row holding its text and a click callback.
 */
package com.bytedance.edu.tutor.login.itemdata

data class MineSettingButtonItemData(
    val content: String,
    val clickCallback: () -> Unit
) : SettingItemData {
    /**
     * Returns 1, against 0 for MineSettingSelectedItemData.
     */
    override val itemType: Int
        get() = 1
}
