/*
 * Response pairing ConnInfo results with BackgroundStatusCode values; neither list is nullable or
 * defaulted.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class QueryOnlineResp(@SerializedName("Results") var results: List<ConnInfo>,
                           @SerializedName("BackgroundStatus") var backgroundStatus: List<BackgroundStatusCode>) : Serializable
