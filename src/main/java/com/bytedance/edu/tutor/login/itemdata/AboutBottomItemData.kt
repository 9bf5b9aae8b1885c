/*
 * Bottom about row with text and a click callback, item type 3.
 */
package com.bytedance.edu.tutor.login.itemdata

data class AboutBottomItemData(val content: String, val clickCallback:() -> Unit): LoginItemData2{
    override val itemType: Int get() = 3
}
