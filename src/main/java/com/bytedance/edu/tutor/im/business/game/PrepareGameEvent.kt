package com.bytedance.edu.tutor.im.business.game

import com.bytedance.edu.tutor.im.model.model.ContentModel

/**
 * The user is about to pick a game; PlayGameEventHandler fetches the game list without showing the
 * selection card.
 */
class PrepareGameEvent : ContentModel(), GameEvent
