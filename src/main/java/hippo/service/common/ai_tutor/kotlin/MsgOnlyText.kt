/*
 * Models a text-only message: message, conversation and sender ids are required, while text alone
 * may be null.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MsgOnlyText(
    @SerializedName("msg_id")
    var msgId: Long,
    @SerializedName("conv_id")
    var convId: Long,
    @SerializedName("text")
    var text: String? = null,
    @SerializedName("sender_id")
    var senderId: Long,
) : Serializable
