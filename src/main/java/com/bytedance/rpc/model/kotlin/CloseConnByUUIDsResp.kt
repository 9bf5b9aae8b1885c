/*
 * Response that maps each string key under "Results" to a CloseConnErrorCode.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CloseConnByUUIDsResp(
        @SerializedName("Results")
        var results: Map<String, CloseConnErrorCode>
) : Serializable
