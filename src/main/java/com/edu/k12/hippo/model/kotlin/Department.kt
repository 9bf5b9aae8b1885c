/*
 * Enumerates department codes that Gson serializes as their SerializedName strings, with
 * findByValue mapping an int back to the constant.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 * 部门枚举
 */
@RpcKeep
enum class Department(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Primary(1),
    @SerializedName("2")
    Junior(2),
    @SerializedName("3")
    High(3),
    @SerializedName("4")
    University(4),
    @SerializedName("5")
    Preschool(5),
    @SerializedName("6")
    Aldult(6),
    /**
     * Code 7 has no constant, so Graduate uses 8 and findByValue(7) returns null, as does any code
     * above 8.
     */
    @SerializedName("8")
    Graduate(8);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): Department? =
            when (value) {
                0 -> Unknown
                1 -> Primary
                2 -> Junior
                3 -> High
                4 -> University
                5 -> Preschool
                6 -> Aldult
                8 -> Graduate
                else -> null
            }
    }
}
