/*
 * Gives each review difficulty an integer from 0 to 2, used as its JSON form and mapped back from
 * a raw integer by findByValue.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ReviewDifficulty(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Basis(1),
    @SerializedName("2")
    Strengthen(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = when (value) {
            0 -> Unknown
            1 -> Basis
            2 -> Strengthen
            else -> null
        }
    }
}
