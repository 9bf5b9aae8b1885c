/*
 * Grouped notice entry with a style, message count and paging cursor.
 */
package com.bytedance.edu.tutor.login.itemdata

import com.edu.k12.hippo.model.kotlin.NoticeGroup

data class MessageGroupData(
    val style: NoticeGroup,
    val shortInfo: String? = null,
    val timeInfo: String,
    val messageNum: Int,
    val title: String? = null,
    val icon: String? = null,
    val schema: String? = null,
    override var cursor: Long
) : CursorItemData {
    /**
     * Returns 0, while MessageItemData returns 1, so the two CursorItemData kinds can be told
     * apart.
     */
    override val itemType: Int
        get() = 0
}
