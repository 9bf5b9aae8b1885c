package com.bytedance.edu.tutor.im.common.event

import com.bytedance.edu.tutor.im.model.model.CardMessageEvent
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel
import com.bytedance.edu.tutor.im.model.model.ItemModel

/** A tap on a card, handed to the card event handler. */
class CardActionEvent(val card: IndexedCardModel) : ItemModel()

/** The list was scrolled to its end: load the newer messages. */
class LoadNewerEvent : ItemModel()

/** The list was scrolled to its top: load the older messages. */
class LoadOlderEvent : ItemModel()

/** The user cleared the screen. */
class ClearScreenEvent : ItemModel()

fun toCardActionEvent(event: CardMessageEvent): CardActionEvent = CardActionEvent(event.card)
