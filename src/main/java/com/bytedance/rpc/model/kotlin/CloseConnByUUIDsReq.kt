/*
 * Request naming connections by UUID strings plus integer Service and Method codes; the property
 * uUIDs reads and writes the JSON key "UUIDs".
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CloseConnByUUIDsReq(
        @SerializedName("UUIDs")
        var uUIDs: List<String>,
        @SerializedName("Service")
        var service: Int,
        @SerializedName("Method")
        var method: Int
) : Serializable
