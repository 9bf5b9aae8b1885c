/*
 * Enumerates control type codes 0 to 5, which Gson serializes as digit strings.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 * 管控类型
 */
@RpcKeep
enum class ControlType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Whitelist(1),
    @SerializedName("2")
    Blacklist(2),
    @SerializedName("3")
    Period(3),
    @SerializedName("4")
    Duration(4),
    @SerializedName("5")
    Count(5);

    companion object {
        /**
         * Returns the constant whose value equals the code, so 4 gives Duration; codes outside 0
         * to 5 give null.
         */
        @JvmStatic
        fun findByValue(value: Int): ControlType? =
            when (value) {
                0 -> Unknown
                1 -> Whitelist
                2 -> Blacklist
                3 -> Period
                4 -> Duration
                5 -> Count
                else -> null
            }
    }
}
