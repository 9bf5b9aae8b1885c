/*
 * Holds an integer create time and a Long message id, both read from snake_case JSON keys by Gson.
 */
package hippo.message.ai_tutor_im.conversation.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ShowInPlaceholder(
    @SerializedName("create_time")
    var createTime: Int,
    @SerializedName("message_id")
    var messageId: Long
) : Serializable
