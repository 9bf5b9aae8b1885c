/*
 * Outcome codes 0 to 10 for a student component action: AllRight, HalfRight and Wrong, then
 * Timeout and WillNot, then the Positive, Negative, Neutral and Indifferent group, and Skip.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class StudentComponentActionResult(val value: Int) {
    @SerializedName("0")
    Unknown(0),

    @SerializedName("1")
    AllRight(1),

    @SerializedName("2")
    HalfRight(2),

    @SerializedName("3")
    Wrong(3),

    @SerializedName("4")
    Timeout(4),

    @SerializedName("5")
    WillNot(5),

    @SerializedName("6")
    Positive(6),

    @SerializedName("7")
    Negative(7),

    @SerializedName("8")
    Neutral(8),

    @SerializedName("9")
    Indifferent(9),

    @SerializedName("10")
    Skip(10),
    ;

    companion object {
        @JvmStatic
        fun findByValue(value: Int) =
            StudentComponentActionResult.values().firstOrNull { it.value == value }
    }
}
