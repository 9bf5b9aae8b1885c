/*
 * Enumerates the codes 1 and 2 for Message and Narration, serialized by Gson as code strings.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ConversationItemType(val value: Int) {
    @SerializedName("1")
    Message(1),
    @SerializedName("2")
    Narration(2);

    companion object {
        /**
         * Returns null for any code other than 1 or 2.
         */
        @JvmStatic
        fun findByValue(value: Int): ConversationItemType? = when (value) {
            1 -> Message
            2 -> Narration
            else -> null
        }
    }
}
