/*
 * Gson fills adblockSwitch from the adblock_switch field, leaving it null when the field is
 * absent.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class TutorAdBlockConfig(
    @SerializedName("adblock_switch")
    @JvmField
    val adblockSwitch: Boolean? = null
)
