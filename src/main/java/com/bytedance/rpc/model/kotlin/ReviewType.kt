/*
 * Review kind codes 0 to 3; each Gson name is the decimal string of the constant's value.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ReviewType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Diagnosis(1),   //学情诊断审核
    @SerializedName("2")
    Actual(2),   //实战演练审核
    @SerializedName("3")
    Other(3),    //其它审核
    ;

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = ReviewType.values().firstOrNull { it.value == value }
    }
}
