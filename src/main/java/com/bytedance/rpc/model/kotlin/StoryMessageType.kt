/*
 * Story message kinds 1 to 4: plain text, branch plot, branch choice, and message id.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class StoryMessageType(val value: Int)  {
    @SerializedName("1")
    PlainText(1),

    @SerializedName("2")
    Branches(2),   //分支剧情

    @SerializedName("3")
    BranchChoice(3), //分支选择

    @SerializedName("4")
    MessageID(4),
    ;

    companion object {
        /**
         * Linear scan by value; 0 has no constant and returns null.
         */
        @JvmStatic
        fun findByValue(value: Int) = StoryMessageType.values().firstOrNull { it.value == value }
    }
}
