/*
 * Difficulty levels ordered from Simple at 1 to Difficult at 5, and each code is also the Gson
 * serialized name.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ItemDifficulty(val value: Int) {
    @SerializedName("1") Simple(1),
    @SerializedName("2") Easier(2),
    @SerializedName("3") General(3),
    @SerializedName("4") Harder(4),
    @SerializedName("5") Difficult(5),
    ;

    companion object {
        @JvmStatic
        fun findByValue(value: Int): ItemDifficulty? = fromValue(value)
        /**
         * No constant has code 0, so an unset value of 0 gives null rather than a level.
         */
        fun fromValue(value: Int): ItemDifficulty? = when (value) {
            1 -> Simple
            2 -> Easier
            3 -> General
            4 -> Harder
            5 -> Difficult
            else -> null
        }
    }

}
