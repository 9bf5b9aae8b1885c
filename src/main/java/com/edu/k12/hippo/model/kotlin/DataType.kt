/*
 * Marks data as real or test by code 1 or 2, with 0 as Unknown; Gson writes each as its digit
 * string.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

//数据来源
@RpcKeep
enum class DataType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    RealData(1),
    @SerializedName("2")
    TestData(2);

    companion object {
        /**
         * Codes above 2 or below 0 return null.
         */
        @JvmStatic
        fun findByValue(value: Int): DataType? =
            when (value) {
                0 -> Unknown
                1 -> RealData
                2 -> TestData
                else -> null
            }
    }
}
