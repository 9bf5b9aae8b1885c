/*
 * Carries a list of TraceInfo entries, written by Gson under the key TraceInfo.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ACKMessageRequest(
    @SerializedName("TraceInfo")
    var traceInfo: List<TraceInfo>
) : Serializable
