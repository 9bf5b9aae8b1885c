/*
 * Immutable row data for one search hit; searchKey is the text the binder highlights in content.
 */
package com.bytedance.edu.tutor.im.business.history

import android.text.Spannable

data class ChatHistorySearchItemEntity(
    val content: Spannable,
    val createTime: String,
    val avatarUrl: String,
    val name: String,
    val msgId: String,
    val searchKey: String,
)
