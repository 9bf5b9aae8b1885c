/*
 * Codes university levels as negative integers from -1 to -4, kept in value and in the Gson
 * serialized name. No constant holds zero, so findByValue(0) returns null, as does any value
 * outside -4..-1.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ObjectiveUniversityLevel(val value: Int) {
    // C9(-1), 985(-2), 211(-3), NormalUnderGrad(-4)
    // C9
    @SerializedName("-1")
    Level_C9(-1),

    // 985
    @SerializedName("-2")
    Level_985(-2),

    // 211
    @SerializedName("-3")
    Level_211(-3),

    // NormalUnderGrad
    @SerializedName("-4")
    Level_NormalUnderGrad(-4);

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = when (value) {
            -1 -> Level_C9
            -2 -> Level_985
            -3 -> Level_211
            -4 -> Level_NormalUnderGrad
            else -> null
        }
    }
}
