/*
 * Settings row with a title, a mutable subtitle and red-point flag, plus a click callback.
 */
package com.bytedance.edu.tutor.login.itemdata

data class MineSettingSelectedItemData(
    val title: String,
    var subTitle: String? = null,
    var redPoint: Boolean = false,
    val clickCallback: () -> Unit,
) :
    SettingItemData {
    /**
     * Returns 0, against 1 for button rows.
     */
    override val itemType: Int
        get() = 0
}
