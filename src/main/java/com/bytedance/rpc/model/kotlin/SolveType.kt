/*
 * Auto-solve task codes 1 to 6, covering Chinese and English reading, oral arithmetic from text or
 * video, math, and non-oral questions.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class SolveType(val value: Int) {
    @SerializedName("1")
    ChineseAutoSolve(1),    // 语文阅读

    @SerializedName("2")
    EngAutoSolve(2),     // 英语阅读答题

    @SerializedName("3")
    OralTextAutoSolve(3),    // 口算文本估算

    @SerializedName("4")
    OralVideoAutoSolve(4),   // 口算视频估算

    @SerializedName("5")
    MathAutoSolve(5),    // 数学自动批改

    @SerializedName("6")
    MathNonOralSolve(6), // 非口算题

    ;

    companion object {
        /**
         * Compares value, not ordinal: findByValue(1) is ChineseAutoSolve at ordinal 0, while 0
         * and 7 give null.
         */
        @JvmStatic
        fun findByValue(value: Int) = SolveType.values().firstOrNull { it.value == value }
    }
}
