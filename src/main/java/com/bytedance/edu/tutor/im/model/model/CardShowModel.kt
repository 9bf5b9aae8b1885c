package com.bytedance.edu.tutor.im.model.model

/**
 * A card of the list came into view; the chat tab hands game cards on to its game handler.
 */
class CardShowModel(val cardMsg: BaseCardMsg) : ContentModel()
