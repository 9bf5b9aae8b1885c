/*
 * Base for session callbacks whose event, error and other-event hooks default to no-ops;
 * subclasses need only supply getName.
 */
package com.valreria.im.service.audio

import java.io.Serializable

abstract class LLMSessionListener {
    interface LLMSessionEvent : Serializable
    open fun onReceiveEvent(event: LLMSessionEvent) = Unit
    open fun onError(code: Int, subCode: Int, message: String?) = Unit
    open fun onOtherEvent(event: String, value: Any?) = Unit
    abstract fun getName(): String
}
