/*
 * Holds an event name and optional payload fixed at construction, returned unchanged through the
 * IEvent getters.
 */
package com.bytedance.ies.bullet.lynx.impl

import com.bytedance.ies.bullet.core.kit.bridge.IEvent

class BridgeEvent(
    private val name: String,
    private val params: Any?
) : IEvent {
    override fun getName(): String {
        return this.name
    }

    override fun getParams(): Any? {
        return this.params
    }
}
