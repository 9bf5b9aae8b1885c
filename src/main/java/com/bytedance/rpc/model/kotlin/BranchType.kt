/*
 * Enumerates the codes 0 to 3, with Unknown at 0. Gson uses each code's string form through
 * @SerializedName.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class BranchType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Direct(1),
    @SerializedName("2")
    Question(2),
    @SerializedName("3")
    Calculate(3);

    companion object {
        /**
         * Returns null for codes outside 0..3; a 0 maps to Unknown, not to null.
         */
        @JvmStatic
        fun findByValue(value: Int): BranchType? = when (value) {
            0 -> Unknown
            1 -> Direct
            2 -> Question
            3 -> Calculate
            else -> null
        }
    }
}
