/*
 * Holds the argus_switch flag read from JSON, which defaults to true.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class ArgusConfig(
    @SerializedName("argus_switch")
    val argusSwitch: Boolean = true
)
