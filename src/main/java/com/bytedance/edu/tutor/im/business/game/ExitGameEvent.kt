package com.bytedance.edu.tutor.im.business.game

import com.bytedance.edu.tutor.im.model.model.ContentModel

/**
 * The user leaves the game; PlayGameEventHandler sends the exit-game message.
 */
class ExitGameEvent : ContentModel(), GameEvent
