/*
 * Enumerates material kinds with codes 0 to 4, which Gson writes as digit strings.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 * 素材枚举
 */
@RpcKeep
enum class MaterialType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Text(1),
    @SerializedName("2")
    Image(2),
    @SerializedName("3")
    Audio(3),
    @SerializedName("4")
    Video(4);

    companion object {
        /**
         * Returns the constant with the matching code, so 2 gives Image; any code outside 0 to 4
         * gives null.
         */
        @JvmStatic
        fun findByValue(value: Int): MaterialType? =
            when (value) {
                0 -> Unknown
                1 -> Text
                2 -> Image
                3 -> Audio
                4 -> Video
                else -> null
            }
    }
}
