/*
 * Enum with codes 0–2 whose serialized names repeat each code as a string, so JSON text and
 * lookups by value agree.
 */
package com.bytedance.ocr.base.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class LineType(val value: Int) {
    @SerializedName("0")
    MachinePrinted(0),
    @SerializedName("1")
    Handwrittern(1),
    @SerializedName("2")
    Underline(2),;

    companion object {
        /**
         * 根据 value 值查找匹配的枚举值
         * 如果没有找到匹配值，返回 null
         */
        @JvmStatic
        fun findByValue(value: Int): LineType? = fromValue(value)

        /**
         * 根据 value 值查找匹配的枚举值
         * 如果没有找到匹配值，返回 null
         */
        fun fromValue(value: Int): LineType? = values().find { it.value == value }
    }
}
