/*
 * Receives lifecycle events for a voice session, each keyed by the session uuid; errors carry an
 * optional message and code.
 */
package com.bytedance.edu.tutor.voice

interface VoiceCallback {

    fun loadStatus(uuid: String)
    fun startStatus(uuid: String)
    fun stopStatus(extra: String, uuid: String)
    fun finishPlayStatus(extra: String, uuid: String)
    fun pause(uuid: String)
    fun resume(uuid: String)
    fun playBroken(uuid: String)
    fun err(errMsg: String?, errCode: Int?, uuid: String, extra: String)
}
