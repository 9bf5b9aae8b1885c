/*
 * Session event pairing a signal type with an optional string body, using data-class value
 * equality.
 */
package com.valreria.im.service.audio.event

import com.valreria.im.internal.audio.proto.vui.VuiCmd.CommonSignalType
import com.valreria.im.service.audio.LLMSessionListener.LLMSessionEvent
import java.io.Serializable

data class FlowLLMCustomEvent(
    val type: CommonSignalType,
    val eventBody: String?
) : LLMSessionEvent, Serializable
