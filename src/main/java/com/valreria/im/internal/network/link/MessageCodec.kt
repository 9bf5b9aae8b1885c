package com.valreria.im.internal.network.link

import com.valreria.im.internal.network.link.service.FlowLinkMessage

/**
 * Message codec of uplink and downlink.
 */
interface MessageCodec {

    /**
     * May return null when the bytes cannot be parsed.
     */
    fun decode(data: ByteArray): FlowLinkMessage?

    fun encode(message: FlowLinkMessage): ByteArray
}
