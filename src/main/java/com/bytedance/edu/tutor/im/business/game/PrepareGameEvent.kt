package com.bytedance.edu.tutor.im.business.game

/**
 * The user asks for another game: the game title's switch dispatches it, and PlayGameEventHandler fetches the game
 * list without showing the selection card.
 */
typealias PrepareGameEvent = SwitchEvent
