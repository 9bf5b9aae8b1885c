/*
 * Wraps the optional lottie_config JSON object, which is null unless a value is supplied.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class LottieConfig(@SerializedName("lottie_config")
                        val lottieConfig: LottieConfigData? = null)
