/*
 * Enumerates image signature types 0 to 2, which Gson serializes as digit strings; findByValue
 * returns null for any other int, such as 3 or -1.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

// 图片签名类型
@RpcKeep
enum class ImageSignType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Origin(1),
    @SerializedName("2")
    HEIC(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): ImageSignType? =
            when (value) {
                0 -> Unknown
                1 -> Origin
                2 -> HEIC
                else -> null
            }
    }
}
