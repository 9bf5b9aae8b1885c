/*
 * Codes the style states 0 to 4, kept in value and in the Gson serialized name; findByValue maps
 * an int back and yields null outside that range.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class StyleType(val value: Int) {
    /**
     * Unknown holds 0, so a zero code maps to Unknown rather than null.
     */
    @SerializedName("0")
    Unknown(0),

    // 展示签到
    @SerializedName("1")
    SignIn(1),

    // 待领取
    @SerializedName("2")
    WaitToCollect(2),

    // 未完成
    @SerializedName("3")
    Unfinished(3),

    // 完成
    @SerializedName("4")
    AllFinished(4);

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = when (value) {
            0 -> Unknown
            1 -> SignIn
            2 -> WaitToCollect
            3 -> Unfinished
            4 -> AllFinished
            else -> null
        }
    }
}
