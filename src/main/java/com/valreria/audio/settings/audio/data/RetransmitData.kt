/*
 * Retransmit settings read from JSON: an enable flag, a ping-pong retry timeout and five rising
 * retry intervals.
 */
package com.valreria.audio.settings.audio.data

import com.google.gson.annotations.SerializedName

class RetransmitData(
    @SerializedName("enable")
    val enable: Boolean = true,
    @SerializedName("retry_ping_pong_timeout")
    val retryPingPongTimeout: Int = 0,
    @SerializedName("retry_interval")
    val retryInterval: IntArray = intArrayOf(300, 600, 900, 1200, 1500)
)
