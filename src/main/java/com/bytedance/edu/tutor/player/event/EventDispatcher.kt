/*
 * Sends each event to every listener first, then to the layers in iteration order, stopping at the
 * first layer that returns true.
 */
package com.bytedance.edu.tutor.player.event

import com.bytedance.edu.tutor.player.layer.Layer
import java.util.concurrent.CopyOnWriteArraySet

class EventDispatcher(val layers: Set<Layer>) {

    private val listeners = CopyOnWriteArraySet<PlayerEventListener>()

    fun addListener(listener: PlayerEventListener) {
        listeners.add(listener)
    }

    fun dispatch(event: PlayerEvent) {
        listeners.forEach { it.onEvent(event) }
        layers.firstOrNull { it.dispatchEvent(event) }
    }
}
