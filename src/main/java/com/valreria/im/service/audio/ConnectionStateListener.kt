/*
 * Callback for session state changes. getName labels the listener, for example in trace logs.
 */
package com.valreria.im.service.audio

import com.valreria.im.internal.audio.context.SessionState

interface ConnectionStateListener {
    fun getName(): String
    fun onConnectionStateChanged(state: SessionState)
}
