package com.valreria.im.service.audio.event

import java.io.Serializable

// 文本回复的内容与所属消息
data class ReplyTextBody(
    val content: String,
    val seqId: Long,
    val messageId: String?,
    val conversationId: String?,
    val audioExtraMap: Map<String, String>
) : Serializable
