/*
 * Declares a plugin contract around the call's current MajorState: callers read it, register
 * observers told of each previous and current state, bind a player and request moves.
 */
package com.valreria.audio.call.mgr

import com.valreria.audio.call.play.control.PlayerControl
import com.valreria.audio.call.plugin.Plugin

interface CallStateController : Plugin {

    fun getState(): MajorState

    fun addObserver(observer: StateObserver)

    fun removeObserver(observer: StateObserver)

    fun bindController(controller: PlayerControl)

    fun markSpeechDetected()

    fun error(errorCode: Int = 0)

    fun requestMove(state: MajorState, force: Boolean = false, caller: String): Boolean

    interface StateObserver {

        fun onStateChanged(prev: MajorState, current: MajorState)

    }
}
