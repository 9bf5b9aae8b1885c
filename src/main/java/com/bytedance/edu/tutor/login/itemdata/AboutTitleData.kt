/*
 * Header row data with a title, image id and version; itemType is always 0.
 */
package com.bytedance.edu.tutor.login.itemdata

data class AboutTitleData(
    val title: String?,
    val imageId: Int,
    val version: String?,
) : LoginItemData {
    override val itemType: Int get() = 0
}
