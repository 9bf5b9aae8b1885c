package com.bytedance.edu.tutor.im.model.model

import com.bytedance.edu.tutor.im.business.game.CardState

/**
 * What the chat view model's onEvent takes: every IM message model ([BaseModel]) is a chat event.
 * Bubble models ([ItemModel]) are the actions on the list, content models ([ContentModel]) go to
 * the page's own handler, and card models ([IndexedCardModel]) are routed to their card.
 */
typealias ChatEvent = BaseModel

typealias ChatActionEvent = ItemModel

/** A bubble that streams into its card (typing, chunks, thinking). */
typealias StreamEvent = TypingCapable

typealias CardMessageRouteEvent = IndexedCardModel

typealias QACardPreload = ContentModel

/** A card action taken on a card's message: the card model that the card event handler acts on. */
class CardMessageEvent(val card: IndexedCardModel) : ItemModel()

/**
 * The newest card that the user did not send, after a list update that asks for the last reply: the game's initial
 * last message.
 */
typealias LastReceivedMessageEvent = CardState
