/*
 * Style codes 0 to 2: unknown, image, or text joined as a prefix.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class StyleType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Image(1),
    @SerializedName("2")
    Text(2),   //前缀拼接文字
    ;

    companion object {
        /**
         * Unmatched codes return null, not Unknown.
         */
        @JvmStatic
        fun findByValue(value: Int) = StyleType.values().firstOrNull { it.value == value }
    }
}
