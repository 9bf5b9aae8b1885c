/*
 * Enum with codes 0–4, each serialized by Gson as the matching string through @SerializedName. The
 * companion offers a nullable lookup from code to constant for Kotlin and, via @JvmStatic, for
 * Java.
 */
package com.bytedance.ocr.base.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class TextCharType(val value: Int) {
    @SerializedName("0")
    PrintText(0),
    @SerializedName("1")
    PrintMathText(1),
    @SerializedName("2")
    AddText(2),
    @SerializedName("3")
    HandWritternText(3),
    @SerializedName("4")
    HandWritternMathText(4),;

    /**
     * For example, fromValue(3) returns HandWritternText, while a negative code or any value above
     * 4 returns null.
     */
    companion object {
        /**
         * 根据 value 值查找匹配的枚举值
         * 如果没有找到匹配值，返回 null
         */
        @JvmStatic
        fun findByValue(value: Int): TextCharType? = fromValue(value)

        /**
         * 根据 value 值查找匹配的枚举值
         * 如果没有找到匹配值，返回 null
         */
        fun fromValue(value: Int): TextCharType? = values().find { it.value == value }
    }
}
