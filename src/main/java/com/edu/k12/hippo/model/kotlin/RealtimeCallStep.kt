/*
 * Marks a call step as 0, 1 or 2, held in value and in the Gson serialized name; findByValue
 * returns the matching constant or null for any other int.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class RealtimeCallStep(val value: Int) {
    // 未知
    @SerializedName("0")
    Unknown(0),

    // 开始
    @SerializedName("1")
    Start(1),

    // 结束
    @SerializedName("2")
    End(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = when (value) {
            0 -> Unknown
            1 -> Start
            2 -> End
            else -> null
        }
    }
}
