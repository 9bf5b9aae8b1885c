/*
 * Three levels coded 1 to 3, where each code is both the constant's value and its Gson serialized
 * name.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class Department(val value: Int) {
    @SerializedName("1") Small(1),
    @SerializedName("2") Middle(2),
    @SerializedName("3") High(3),
    ;

    companion object {
        @JvmStatic
        fun findByValue(value: Int): Department? = fromValue(value)
        /**
         * fromValue(2) gives Middle, while 0 or 4 gives null because no constant has those codes.
         */
        fun fromValue(value: Int): Department? = when (value) {
            1 -> Small
            2 -> Middle
            3 -> High
            else -> null
        }
    }

}
