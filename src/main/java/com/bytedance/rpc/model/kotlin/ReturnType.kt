/*
 * Gives the two return kinds the integers 1 and 2, used as their JSON form and resolved by
 * findByValue.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ReturnType(val value: Int) {
    @SerializedName("1")
    Normal(1),
    @SerializedName("2")
    ReStart(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = when (value) {
            1 -> Normal
            2 -> ReStart
            else -> null
        }
    }
}
