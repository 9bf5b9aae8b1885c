/*
 * Gson model of the splash screen setting, disabled by default, with time_out 3000 and skip_time
 * 3.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class SplashScreenConfig(
    @SerializedName("time_out")
    val timeOut: Long = 3000,

    @SerializedName("enable")
    val enable: Boolean = false,

    @SerializedName("skip_time")
    val skipTime: Int = 3,
)
