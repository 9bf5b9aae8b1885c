/*
 * Holds Lottie and SSE tuning values under their JSON keys. The four switches are nullable
 * Booleans that default to true. The two SSE timeout Ints default to 30 and 300.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class LottieConfigData(
        @SerializedName("lottie_enable")
        val lottieEnable: Boolean? = true,
        @SerializedName("opt_switch")
        val optSwitch: Boolean? = true,
        @SerializedName("opt_frame_rate")
        val optFrameRate: Boolean? = true,
        @SerializedName("opt_auto_render_mode")
        val optRenderMode: Boolean? = true,
        @SerializedName("sse_timeout_step")
        val sseTimeoutStep: Int = 30,
        @SerializedName("sse_timeout_total")
        val sseTimeoutTotal: Int = 300
)
