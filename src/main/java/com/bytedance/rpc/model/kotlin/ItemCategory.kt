/*
 * Item categories coded 1, 3 and 5, which leaves 0 and the even codes unmapped, and each code is
 * also the Gson serialized name.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ItemCategory(val value: Int) {
    @SerializedName("1") MATRIX_ITEM(1),
    @SerializedName("3") UGC_ITEM(3),
    @SerializedName("5") Material_ITEM(5),
    ;

    companion object {
        @JvmStatic
        fun findByValue(value: Int): ItemCategory? = fromValue(value)
        /**
         * fromValue(3) gives UGC_ITEM, while fromValue(2) gives null.
         */
        fun fromValue(value: Int): ItemCategory? = when (value) {
            1 -> MATRIX_ITEM
            3 -> UGC_ITEM
            5 -> Material_ITEM
            else -> null
        }
    }

}
