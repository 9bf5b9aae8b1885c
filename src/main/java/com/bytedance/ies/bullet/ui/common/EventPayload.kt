/*
 * Exposes the card's eventName as an IEvent whose params stay null.
 */
package com.bytedance.ies.bullet.ui.common

import com.bytedance.ies.bullet.core.kit.bridge.IEvent

class EventPayload(view: BulletCardView) : IEvent {

    private val eventName: String
    private var eventParams: Any? = null

    init {
        // The name is read once at construction, so later changes to view.eventName do not reach
        // this payload.
        eventName = view.eventName
    }

    override fun getName(): String {
        return eventName
    }

    override fun getParams(): Any? {
        return eventParams
    }

}
