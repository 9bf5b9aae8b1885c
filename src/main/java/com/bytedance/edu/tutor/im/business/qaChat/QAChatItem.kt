package com.bytedance.edu.tutor.im.business.qaChat

/**
 * A question of the solution page's inset chat, handed on to the question view model with the
 * conversation and the question piece it belongs to.
 */
data class QAChatItem(
    var conversationId: String? = null,
    var pieceId: Long? = null
)
