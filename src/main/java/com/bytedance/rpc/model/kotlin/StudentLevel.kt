/*
 * Student level codes where 0 means untested and 1 to 4 are S, A, B and C.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class StudentLevel(val value: Int) {
    @SerializedName("0")
    Unknown(0),   //未测试

    @SerializedName("1")
    S(1),

    @SerializedName("2")
    A(2),

    @SerializedName("3")
    B(3),

    @SerializedName("4")
    C(4),
    ;

    companion object {
        /**
         * findByValue(1) is S, findByValue(4) is C, and 5 gives null.
         */
        @JvmStatic
        fun findByValue(value: Int) = StudentLevel.values().firstOrNull { it.value == value }
    }
}
