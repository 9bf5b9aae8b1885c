/*
 * Reconnect settings; disabled with zero retries by default, with five backoff intervals.
 */
package com.valreria.im.internal.network.link.service.sami

class ReconnectConfig (
    val enabled: Boolean = false,
    val maxRetries: Int = 0,
    val backoffIntervals: IntArray? = intArrayOf(300, 600, 900, 1200, 1500)
)
