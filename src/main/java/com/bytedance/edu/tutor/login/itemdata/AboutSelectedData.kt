/*
 * Row data with title, optional subtitle, hint text, and red-point and arrow flags; itemType is
 * always 1.
 */
package com.bytedance.edu.tutor.login.itemdata

data class AboutSelectedData(
    val title: String,
    val subTitle: String? = null,
    val haveRedPoint: Boolean = false,
    val hintText: String,
    val haveRightArrow: Boolean,
) : LoginItemData {
    override val itemType: Int get() = 1
}
