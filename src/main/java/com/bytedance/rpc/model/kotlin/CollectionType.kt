/*
 * Enumerates the codes 0 to 3, from Unknown to Personal, serialized by Gson as code strings
 * through @SerializedName.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class CollectionType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Tip(1),
    @SerializedName("2")
    ImageExp(2),
    @SerializedName("3")
    Personal(3);

    companion object {
        /**
         * Returns null for any code outside 0..3, while 0 maps to Unknown.
         */
        @JvmStatic
        fun findByValue(value: Int): CollectionType? = when (value) {
            0 -> Unknown
            1 -> Tip
            2 -> ImageExp
            3 -> Personal
            else -> null
        }
    }
}
