/*
 * Holds reconnect and start-session settings read from JSON, with separate reconnect intervals and
 * start-session timeout for radio.
 */
package com.valreria.audio.settings.audio.data

import com.google.gson.annotations.SerializedName

class FlowDoraSamiConfig(
    @SerializedName("reconnect_interval")
    val reconnectInterval: IntArray = intArrayOf(100, 200, 400, 800, 1200, 3200),
    @SerializedName("reconnect_timeout")
    val reconnectTimeout: Int = 5000,
    @SerializedName("start_session_timeout")
    val startSessionTimeout: Int = 15,
    @SerializedName("start_session_timeout_enable")
    val startSessionTimeoutEnable: Boolean = true,
    @SerializedName("start_session_timeout_on_radio")
    val startSessionTimeoutOnRadio: Int = 30,
    @SerializedName("reconnect_interval_on_radio")
    val reconnectIntervalOnRadio: IntArray = intArrayOf(100, 200, 400, 800, 1600, 3200, 6400, 6400, 6400, 6400, 6400, 6400, 6400, 6400, 6400)
)
