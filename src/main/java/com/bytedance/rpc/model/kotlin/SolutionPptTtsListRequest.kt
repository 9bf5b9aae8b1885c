/*
 * Wraps a list of key strings as its only JSON field, tos_keys.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SolutionPptTtsListRequest(
    @SerializedName("tos_keys")
    var tosKeys: List<String>
) : Serializable {
}
