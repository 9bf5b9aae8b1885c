/*
 * Holds one request's settings: credentials, client identity, priority, timeout, retransmission
 * and debug switches, and an optional text transform.
 */
package com.valreria.audio.audiov3.config.task.sami

import com.valreria.audio.settings.audio.data.AudioRetransmitStrategy

/**
 * Not a data class, so equality is by reference; only sessionId lacks a default and must be
 * passed, even as null.
 */
class SamiRequestConfig(
    var appKey: String = "",
    var token: String = "",
    var header: String = "",
    val uid: String = "",
    val did: String = "",
    val appVersion: String = "",
    val priority: Int = 0,
    var businessInfo: String = "flowV2",
    var sessionId: String?,
    val timeoutMillis: Int = 1000 * 10,
    var retransmitStrategy: AudioRetransmitStrategy = AudioRetransmitStrategy(),
    val enableRetransmit: Boolean = false,
    var debugMode: Boolean = false,
    val enableFlow: Boolean = true,
    var textTransformer: ((String) -> String)? = null,
    var sequenceNumber: Int? = null
)
