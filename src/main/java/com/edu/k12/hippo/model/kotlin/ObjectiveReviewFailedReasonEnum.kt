/*
 * Codes the reason a review failed as 0 to 4, with the same number in each constant's value and
 * Gson serialized name; findByValue maps an int back and returns null outside 0..4.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ObjectiveReviewFailedReasonEnum(val value: Int) {
    // Unknown
    @SerializedName("0")
    Unknown(0),

    // 存在不当言论
    @SerializedName("1")
    InappropriateRemarksExist(1),

    // 内容不相关
    @SerializedName("2")
    ContentNotRelevant(2),

    // 内容不充分
    @SerializedName("3")
    ContentInadequate(3),

    // 其他
    @SerializedName("4")
    Other(4);

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = when (value) {
            0 -> Unknown
            1 -> InappropriateRemarksExist
            2 -> ContentNotRelevant
            3 -> ContentInadequate
            4 -> Other
            else -> null
        }
    }
}
