/*
 * Gets an RTC link for a SessionConfig by polling the pool in use mode (cache false). If no pooled
 * session can be reused, it gets a new session that is not pooled. It then sets userRoomJoined on
 * the returned session.
 */
package com.valreria.im.internal.network.link.impl.rtc

import com.valreria.im.internal.network.link.service.FlowLinkSession
import com.valreria.im.internal.network.link.service.sami.SessionConfig

internal object RtcLinkFactory {

    fun createLink(config: SessionConfig): FlowLinkSession {
        val initConfig = config.toInitConfig()
        val session = RtcLinkPool.getOrCreate(initConfig, false, "MediaSession")
        session.userRoomJoined = true
        return session
    }
}
