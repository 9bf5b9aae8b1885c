/*
 * Gson model with times defaulting to 2 and duration_sec to 60.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class StemModifyConfig(
    @SerializedName("times")
    val times: Int = 2,

    @SerializedName("duration_sec")
    val durationSec: Int = 60,
)
