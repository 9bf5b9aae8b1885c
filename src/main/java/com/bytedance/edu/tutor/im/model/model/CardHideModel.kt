package com.bytedance.edu.tutor.im.model.model

/**
 * A card's stream has started: the fetch-chunk manager's stream start hands it on as [CardMsgContent], and the chat
 * tab hands game cards on to its game handler (its stream start, which locks the input).
 */
typealias CardHideModel = CardMsgContent
