/*
 * Holds two string results of a verification response, read by Gson from the capitalized keys
 * WafRes and FrontierSignRes.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WafMssdkVerifyRes(
        @SerializedName("WafRes")
        var wafRes: String,
        @SerializedName("FrontierSignRes")
        var frontierSignRes: String
) : Serializable
