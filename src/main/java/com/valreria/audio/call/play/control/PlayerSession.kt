/*
 * Joins player control with status callbacks and adds a flush operation.
 */
package com.valreria.audio.call.play.control

interface PlayerSession : PlayerControl, PlayerStateListener {

    fun flush()
}
