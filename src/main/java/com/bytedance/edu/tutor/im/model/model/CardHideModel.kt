package com.bytedance.edu.tutor.im.model.model

/**
 * A card of the list went out of view; the chat tab hands game cards on to its game handler.
 */
class CardHideModel(val cardMsg: BaseCardMsg) : ContentModel()
