/*
 * Serializable, Gson-mapped request carrying business parameters, one conversation ID and a list
 * of message IDs.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName

import hippo.api.ai_tutor.biz.kotlin.BizParams

import java.io.Serializable

/**
 * All three fields are required and non-null.
 */
data class ReadMessagesRequest(
    @SerializedName("biz_params")
    var bizParams : BizParams,
    @SerializedName("conversation_id")
    var conversationId : Long,
    @SerializedName("message_ids")
    var messageIds : List<Long>
) : Serializable
