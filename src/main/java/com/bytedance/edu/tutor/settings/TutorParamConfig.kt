/*
 * Gson-mapped holder for the param_config string map, which is null when the field is absent.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class TutorParamConfig(
    @SerializedName("param_config")
    @JvmField val paramConfig: Map<String, String>? = null
)
