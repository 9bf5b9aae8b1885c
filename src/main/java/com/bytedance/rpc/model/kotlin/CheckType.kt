/*
 * Enumerates the codes 0 to 3, from Wrong to NotSure, serialized by Gson as code strings through
 * @SerializedName.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class CheckType(val value: Int) {
    @SerializedName("0")
    Wrong(0),
    @SerializedName("1")
    Right(1),
    @SerializedName("2")
    Undone(2),
    @SerializedName("3")
    NotSure(3);

    companion object {
        /**
         * Returns null for any code outside 0..3; note that Wrong, not null, is the result for 0.
         */
        @JvmStatic
        fun findByValue(value: Int): CheckType? = when (value) {
            0 -> Wrong
            1 -> Right
            2 -> Undone
            3 -> NotSure
            else -> null
        }
    }
}
