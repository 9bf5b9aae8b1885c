/*
 * Root of the risk-intercept settings: the "intercept_views" list, null when absent.
 */
package com.bytedance.edu.tutor.control

import com.google.gson.annotations.SerializedName

data class RiskInterceptSettingsConfig(
    @SerializedName("intercept_views") @JvmField val interceptViews: List<InterceptDetail>? = null)
