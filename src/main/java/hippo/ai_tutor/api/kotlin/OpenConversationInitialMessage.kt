/*
 * Holds the first message of an opened conversation; every field is nullable and defaults to null,
 * so the class can be built with no arguments.
 */
package hippo.ai_tutor.api.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class OpenConversationInitialMessage(
        @SerializedName(value = "card_message") var cardMessage: String? = null,
        @SerializedName(value = "ext") var ext: Map<String, String>? = null,
        @SerializedName(value = "msg_id") var msgId: Long? = null,
        @SerializedName(value = "biz_unique_id") var bizUniqueId: String? = null
) : Serializable
