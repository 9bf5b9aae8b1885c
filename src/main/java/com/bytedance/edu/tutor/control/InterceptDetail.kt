/*
 * Gson-mapped intercept entry with a targets string and optional toast text, read from snake_case
 * keys.
 */
package com.bytedance.edu.tutor.control

import com.google.gson.annotations.SerializedName

data class InterceptDetail(@SerializedName("intercept_targets") @JvmField val interceptTargets: String,
                           @SerializedName("intercept_toast") @JvmField val interceptToast: String? = null)
