/*
 * Parsed value of the app_framework_config setting, holding one flag that defaults to false.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class AppFrameworkConfig(
    @SerializedName("is_stop_framework_exp")
    val isStopFrameworkExp: Boolean = false)
