/*
 * Single notice entry with sender details, optional creation links and a cursor; isRead is a var,
 * so read state can change in place.
 */
package com.bytedance.edu.tutor.login.itemdata

import com.edu.k12.hippo.model.kotlin.NoticeType

data class MessageItemData(
    val shortInfo: String,
    val timeInfo: String,
    var isRead: Boolean,
    val avatarUrl: String,
    val creationUrl: String? = null,
    val userName: String,
    val creationSchema: String? = null,
    val userSchema: String? = null,
    val noticeId: Long,
    val noticeType: NoticeType,
    override var cursor: Long
) : CursorItemData {
    /**
     * Returns 1, distinct from MessageGroupData's 0.
     */
    override val itemType: Int
        get() = 1
}
