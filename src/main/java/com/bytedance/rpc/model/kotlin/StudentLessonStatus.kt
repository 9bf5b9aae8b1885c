/*
 * Lesson status codes 0 to 5, with Submitting and WaitAnswer placed after Finish by value.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class StudentLessonStatus(val value: Int) {
    @SerializedName("0")
    UnKnown(0),

    @SerializedName("1")
    NotStart(1),

    @SerializedName("2")
    Studying(2),

    @SerializedName("3")
    Finish(3),

    @SerializedName("4")
    Submitting(4),

    @SerializedName("5")
    WaitAnswer(5),
    ;

    companion object {
        /**
         * Compares the stored value, so the result does not depend on declared order; 6 gives
         * null.
         */
        @JvmStatic
        fun findByValue(value: Int) = StudentLessonStatus.values().firstOrNull { it.value == value }
    }
}
