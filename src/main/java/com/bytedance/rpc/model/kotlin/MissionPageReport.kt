/*
 * Serializable report that wraps a single ReturnType value under the JSON key return_type.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MissionPageReport(
    @SerializedName("return_type")
    var returnType: ReturnType
) : Serializable {
}
