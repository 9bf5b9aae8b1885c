/*
 * Enumerates the codes -1, 0 and 1. Gson writes and reads each constant as its code in string form
 * through @SerializedName, and findByValue maps a raw Int to a constant.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class BackgroundStatusCode(val value: Int) {
    @SerializedName("-1")
    UNREPORTED(-1),
    @SerializedName("0")
    FOREGROUND(0),
    @SerializedName("1")
    BACKGROUND(1);

    companion object {
        /**
         * Returns null rather than throwing for any code other than -1, 0 or 1.
         */
        @JvmStatic
        fun findByValue(value: Int): BackgroundStatusCode? = when (value) {
            -1 -> UNREPORTED
            0 -> FOREGROUND
            1 -> BACKGROUND
            else -> null
        }
    }
}
