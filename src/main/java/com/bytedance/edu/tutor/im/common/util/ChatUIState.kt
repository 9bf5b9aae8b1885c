/*
 * Holds the chat list and scroll flags as one value; every helper reads only the list.
 */
package com.bytedance.edu.tutor.im.common.util

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity

data class ChatUIState(
    val chatEntityList: List<BaseCardItemEntity<*>> = emptyList(),
    val needScrollToBottom: Boolean = false,
    val jumpToHistoryMsg: Boolean? = null
) {
    fun getLastMsgID(): Long? {
        return chatEntityList.lastOrNull()?.baseCardMsg?.message?.msgId
    }

    fun isShowAvatar(): Boolean {
        // True when any item's message ext maps this key to exactly "1"; an empty list gives
        // false, so getBotStatus returns "close".
        return chatEntityList.any { it.baseCardMsg.message?.ext?.get("a:show_avator") == "1" }
    }

    fun getBotStatus() = if (isShowAvatar()) "open" else "close"
}
