/*
 * Enumerates exam type codes; Gson writes each as its SerializedName string, and findByValue
 * resolves a raw int.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 * 考试类型
 */
@RpcKeep
enum class ExamType(val value: Int) {
    @SerializedName("0")
    UnKnown(0),
    /**
     * Codes 1, 5 and 7 have no constant, so findByValue returns null for them and for anything
     * above 9.
     */
    @SerializedName("2")
    Monthly(2),
    @SerializedName("3")
    Midterm(3),
    @SerializedName("4")
    Final(4),
    @SerializedName("6")
    Union(6),
    @SerializedName("8")
    Test(8),
    @SerializedName("9")
    Simulate(9);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): ExamType? =
            when (value) {
                0 -> UnKnown
                2 -> Monthly
                3 -> Midterm
                4 -> Final
                6 -> Union
                8 -> Test
                9 -> Simulate
                else -> null
            }
    }
}
