/*
 * Enumerates the codes 0 to 2, with Unknown at 0, serialized by Gson as code strings through
 * @SerializedName.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class CollectionSubType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Collection1(1),
    @SerializedName("2")
    Collection2(2);

    companion object {
        /**
         * Returns null for codes outside 0..2; 0 yields Unknown.
         */
        @JvmStatic
        fun findByValue(value: Int): CollectionSubType? = when (value) {
            0 -> Unknown
            1 -> Collection1
            2 -> Collection2
            else -> null
        }
    }
}
