/*
 * Holds the settings for opening a connection. Each one defaults to false, empty or a 10000
 * timeout, and the retransmit settings stay null unless set.
 */
package com.valreria.im.internal.network.link.service.sami

data class SAMIConnectConfig(
    val syncRealtimeCallEnabled: Boolean = false,
    val appKey: String = "",
    val connectPoolBusiness: String = "",
    val opusBusinessInfo: String = "",
    val connectUrl: String = "",
    val connectHeader: String = "",
    val spanHeader: String = "",
    val flowTraceContext: String = "",
    val connectTimeout: Int = 10000,
    val frontierQuicEnabled: Boolean = false,
    val audioRetransmitData: ReconnectConfig? = null
)
