/*
 * Gives each page processing state a fixed integer that is also its JSON form, and findByValue
 * recovers the constant from a raw integer.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class PageProcessStatus(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Success(1),
    @SerializedName("2")
    Fail(2),
    @SerializedName("99")
    Processing(99);

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = when (value) {
            0 -> Unknown
            1 -> Success
            2 -> Fail
            99 -> Processing
            else -> null
        }
    }
}
