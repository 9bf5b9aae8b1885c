/*
 * Holds the practice config that Gson parses; continuouslyCount may be null.
 */
package com.bytedance.edu.tutor.study.oral.config

import com.google.gson.annotations.SerializedName

data class OralPracticeConfig(
    @SerializedName("continuouslyCount")
    val continuouslyCount: List<Int>?,
)
