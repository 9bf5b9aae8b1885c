/*
 * Registers the shared GlobalAudioFrameObserver with the engine the first time a callback is set,
 * and replaces the remote callback on every call. release clears both callbacks, detaches the
 * observer and rearms registration.
 */
package com.valreria.im.internal.rtcsdk.impl

import com.ss.bytertc.engine.RTCEngine
import com.ss.bytertc.engine.utils.IAudioFrame

/**
 * Registers [GlobalAudioFrameObserver] with the engine once and routes the
 * remote-frame callback through it.
 */
class AudioFrameObserverRegistry(private val engine: RTCEngine?) {

    @Volatile
    private var observerRegistered = false

    fun setOnFrameCallback(callback: ((IAudioFrame) -> Unit)?) {
        // The flag keeps later calls from registering again; it flips even when the engine is
        // null.
        if (!observerRegistered) {
            observerRegistered = true
            engine?.registerAudioFrameObserver(GlobalAudioFrameObserver.instance)
        }
        GlobalAudioFrameObserver.instance.setRemoteCallback(callback)
    }

    fun release() {
        GlobalAudioFrameObserver.instance.setRecordCallback(null)
        GlobalAudioFrameObserver.instance.setRemoteCallback(null)
        // Both callbacks are cleared before detaching, so a frame that arrives in between finds no
        // callback.
        engine?.registerAudioFrameObserver(null)
        observerRegistered = false
    }
}
