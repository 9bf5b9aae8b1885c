/*
 * Gson-mapped switches for the handwriting model, each read from its own JSON key; all three
 * default to true when absent.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class AIConfigSettingsData(
    @SerializedName("hand_writing_model_enable")
    val handWritingModelEnable: Boolean = true,
    @SerializedName("hand_writing_model_shadow_when_cloud")
    val handWritingModelShadowWhenCloud: Boolean = true,
    @SerializedName("hand_writing_model_shadow_when_client")
    val handWritingModelShadowWhenClient: Boolean = true
)
