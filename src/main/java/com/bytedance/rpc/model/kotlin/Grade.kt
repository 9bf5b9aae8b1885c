/*
 * Grade levels coded 0 to 12, where each GradeN constant holds code N and Unknown holds 0, and the
 * code doubles as the Gson serialized name.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class Grade(val value: Int) {
    /**
     * Unknown maps code 0 to a constant, so 0 never yields null here, unlike codes above 12.
     */
    @SerializedName("0") Unknown(0),
    @SerializedName("1") Grade1(1),
    @SerializedName("2") Grade2(2),
    @SerializedName("3") Grade3(3),
    @SerializedName("4") Grade4(4),
    @SerializedName("5") Grade5(5),
    @SerializedName("6") Grade6(6),
    @SerializedName("7") Grade7(7),
    @SerializedName("8") Grade8(8),
    @SerializedName("9") Grade9(9),
    @SerializedName("10") Grade10(10),
    @SerializedName("11") Grade11(11),
    @SerializedName("12") Grade12(12),
    ;

    companion object {
        @JvmStatic
        fun findByValue(value: Int): Grade? = fromValue(value)
        /**
         * fromValue(7) gives Grade7 and fromValue(13) gives null, so adding a grade needs both a
         * constant and a branch here.
         */
        fun fromValue(value: Int): Grade? = when (value) {
            0 -> Unknown
            1 -> Grade1
            2 -> Grade2
            3 -> Grade3
            4 -> Grade4
            5 -> Grade5
            6 -> Grade6
            7 -> Grade7
            8 -> Grade8
            9 -> Grade9
            10 -> Grade10
            11 -> Grade11
            12 -> Grade12
            else -> null
        }
    }

}
