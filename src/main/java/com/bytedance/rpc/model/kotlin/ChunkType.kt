/*
 * Enumerates the codes 1 to 3 for Normal, Terminated and Signal, serialized by Gson as code
 * strings.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ChunkType(val value: Int) {
    @SerializedName("1")
    Normal(1),
    @SerializedName("2")
    Terminated(2),
    @SerializedName("3")
    Signal(3);

    companion object {
        /**
         * Returns null for any code other than 1, 2 or 3, including 0.
         */
        @JvmStatic
        fun findByValue(value: Int): ChunkType? = when (value) {
            1 -> Normal
            2 -> Terminated
            3 -> Signal
            else -> null
        }
    }
}
