/*
 * Decides whether an event name is valid: empty names are rejected, and others are valid only if
 * registered natively.
 */
package com.bytedance.pitaya.api

import com.bytedance.pitaya.api.feature.EventVerifier
import com.bytedance.pitaya.jniwrapper.PitayaNativeInstance

internal class EventValidator : EventVerifier {

    override fun isValidEvent(eventName: String): Boolean {
        if (eventName.isEmpty()) {
            return false
        }
        return PitayaNativeInstance.isEventRegistered(eventName)
    }
}
