/*
 * Review status codes 1 to 4; no constant uses 0.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ReviewResultStatus(val value: Int) {
    @SerializedName("1")
    Reviewing(1),

    @SerializedName("2")
    MachineNoPass(2),

    @SerializedName("3")
    ArtificialNoPass(3),

    @SerializedName("4")
    Pass(4),
    ;
    companion object {
        /**
         * Returns the constant with the matching value, so findByValue(0) or any code above 4
         * gives null.
         */
        @JvmStatic
        fun findByValue(value: Int) = ReviewResultStatus.values().firstOrNull { it.value == value }
    }
}
