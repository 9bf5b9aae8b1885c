/*
 * Flip setting coded 0 for none and 1 for horizontal, and the code is also the Gson serialized
 * name.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class FlipState(val value: Int) {
    @SerializedName("0") FLIP_NONE(0),
    @SerializedName("1") FLIP_HORIZONTALLY(1),
    ;

    companion object {
        @JvmStatic
        fun findByValue(value: Int): FlipState? = fromValue(value)
        /**
         * No constant has code 2, so fromValue(2) returns null.
         */
        fun fromValue(value: Int): FlipState? = when (value) {
            0 -> FLIP_NONE
            1 -> FLIP_HORIZONTALLY
            else -> null
        }
    }

}
