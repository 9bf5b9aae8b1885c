package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** Asks for the hint questions that fit the messages between the two ids; the last id comes first. */
data class GetTipQuestionsRequest(
    @SerializedName("last_message_id")
    var lastMessageId: Long,
    @SerializedName("first_message_id")
    var firstMessageId: Long
) : Serializable
