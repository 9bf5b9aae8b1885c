/*
 * Sticker resource file kinds by code: 0 unknown, 1 png, 2 zip.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class StickerResourceSuffixType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Png(1),
    @SerializedName("2")
    Zip(2),
    ;

    companion object {
        /**
         * Unmatched codes return null rather than the Unknown constant.
         */
        @JvmStatic
        fun findByValue(value: Int) =
            StickerResourceSuffixType.values().firstOrNull { it.value == value }
    }
}
