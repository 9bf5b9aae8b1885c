/*
 * Carries a request for Gson, whose three fields map to the snake_case JSON keys named in their
 * annotations.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TriggerSpokenEnglishCycleEndRequest (
    @SerializedName("ext")
    var ext: Map<String, String>,
    @SerializedName("conv_id")
    var convId: Long,
    @SerializedName("reply_msg_id")
    var replyMsgId: Long,
) : Serializable
