package com.bytedance.edu.tutor.im.business.game

/**
 * The user leaves the game: the game title's exit dispatches it with the game's type, and PlayGameEventHandler sends
 * the exit-game message.
 */
typealias ExitGameEvent = GameTypeEvent
