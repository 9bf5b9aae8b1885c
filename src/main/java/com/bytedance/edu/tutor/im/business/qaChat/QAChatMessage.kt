package com.bytedance.edu.tutor.im.business.qaChat

/**
 * A message (an answer, a tip or a chat item) of the solution page's inset chat, handed on to the
 * question view model with the question piece it belongs to.
 */
data class QAChatMessage(
    var conversationId: String? = null,
    var pieceId: Long? = null
)
