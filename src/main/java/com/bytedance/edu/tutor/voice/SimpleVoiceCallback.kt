/*
 * Implements each VoiceCallback event as a no-op, so an open subclass can override just the
 * playback events it cares about and ignore the rest.
 */
package com.bytedance.edu.tutor.voice

open class SimpleVoiceCallback : VoiceCallback {
    override fun loadStatus(uuid: String) {
    }

    override fun startStatus(uuid: String) {
    }

    override fun finishPlayStatus(path: String, uuid: String) {
    }

    override fun stopStatus(path: String, uuid: String) {
    }

    /**
     * Both errorMsg and errorCode are nullable, so an override must handle either being absent.
     */
    override fun err(errorMsg: String?, errorCode: Int?, uuid: String, path: String) {
    }

    override fun pause(uuid: String) {
    }

    override fun resume(uuid: String) {

    }

    override fun playBroken(uuid: String) {

    }
}
