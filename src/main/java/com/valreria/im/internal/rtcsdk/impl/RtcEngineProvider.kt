/*
 * Holds a function that returns the current RTCEngine or null, plus an atomic flag that starts
 * false.
 */
package com.valreria.im.internal.rtcsdk.impl

import com.ss.bytertc.engine.RTCEngine
import java.util.concurrent.atomic.AtomicBoolean

class RtcEngineProvider(private val rtcEngineProvider: () -> RTCEngine?) {
    private var initialized: AtomicBoolean = AtomicBoolean(false)

    companion object
}
