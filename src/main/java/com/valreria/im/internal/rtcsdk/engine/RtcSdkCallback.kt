/*
 * Declares callbacks for the RTC SDK layer: reset, string-keyed link messages and processor
 * events, and switches for async processing and speaking.
 */
package com.valreria.im.internal.rtcsdk.engine

import com.valreria.im.internal.network.link.service.FlowLinkMessage

interface RtcSdkCallback {
    fun reset()
    fun onLinkMessage(key: String, message: FlowLinkMessage)
    fun onProcessorEvent(key: String, config: FlowRtcRoomServiceConfig)
    fun setAsyncEnabled(enable: Boolean)
    fun setSpeaking(speaking: Boolean)
}
