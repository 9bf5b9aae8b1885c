/*
 * Review outcome codes 0 to 2, read from JSON by their Gson names or from an int.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ReviewResult(val value: Int) {
    @SerializedName("0")
    UnKnown(0),
    @SerializedName("1")
    Pass(1),
    @SerializedName("2")
    Reject(2),
    ;
    companion object {
        /**
         * Scans values() in order; a code with no constant, such as 3, returns null.
         */
        @JvmStatic
        fun findByValue(value: Int) = ReviewResult.values().firstOrNull { it.value == value }
    }
}
