/*
 * Enumerates the codes 1 and 2, each serialized by Gson as its code string through
 * @SerializedName.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class BookUnitType(val value: Int) {
    @SerializedName("1")
    Single(1),
    @SerializedName("2")
    Multiple(2);

    companion object {
        /**
         * Maps 1 and 2 to constants and returns null for every other Int, including 0.
         */
        @JvmStatic
        fun findByValue(value: Int): BookUnitType? = when (value) {
            1 -> Single
            2 -> Multiple
            else -> null
        }
    }
}
