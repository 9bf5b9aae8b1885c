/*
 * Season codes 1 to 4 in declared order from spring; no constant uses 0.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class Season(val value: Int) {
    @SerializedName("1")
    SPRING(1),

    @SerializedName("2")
    SUMMER(2),

    @SerializedName("3")
    FALL(3),

    @SerializedName("4")
    WINTER(4);

    companion object {
        /**
         * Matches on value rather than ordinal, so findByValue(1) is SPRING even though its
         * ordinal is 0.
         */
        @JvmStatic
        fun findByValue(value: Int) = Season.values().firstOrNull { it.value == value }
    }
}
