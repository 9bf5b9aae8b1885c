/*
 * Enum whose constants carry integer codes 1–4; through @SerializedName, Gson writes and reads
 * each constant as the string form of its code, and the companion turns codes back into constants.
 */
package com.bytedance.ocr.base.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class DataType(val value: Int) {
    @SerializedName("1")
    FLOAT32(1),
    @SerializedName("2")
    INT32(2),
    @SerializedName("3")
    INT64(3),
    @SerializedName("4")
    UINT8(4),;

    /**
     * Both lookups scan values() in order, so fromValue(0) or fromValue(5) yields null.
     */
    companion object {
        /**
         * 根据 value 值查找匹配的枚举值
         * 如果没有找到匹配值，返回 null
         */
        @JvmStatic
        fun findByValue(value: Int): DataType? = fromValue(value)

        /**
         * 根据 value 值查找匹配的枚举值
         * 如果没有找到匹配值，返回 null
         */
        fun fromValue(value: Int): DataType? = values().find { it.value == value }
    }
}
