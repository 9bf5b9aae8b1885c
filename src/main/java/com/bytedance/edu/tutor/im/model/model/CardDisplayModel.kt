package com.bytedance.edu.tutor.im.model.model

/**
 * A text card that has been shown, handed to the view model so that a page can react to it (the chat tab hands a
 * game card's stage to its game handler).
 */
class CardDisplayModel(val cardMsg: BaseCardMsg) : ContentModel()
