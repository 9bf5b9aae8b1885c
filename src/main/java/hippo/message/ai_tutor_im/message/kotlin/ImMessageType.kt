/*
 * Enumerates three IM message type codes, 19001 to 19003, which Gson reads from the code's text
 * and findByValue reads from a raw Int.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ImMessageType(val value: Int) {

    @SerializedName("19001")
    MESSAGE_TYPE_AI_TUTOR_CONTENT(19001),

    @SerializedName("19002")
    MESSAGE_TYPE_AI_TUTOR_CARD_MESSAGE(19002),

    @SerializedName("19003")
    MESSAGE_TYPE_AI_TUTOR_CHANNEL(19003),
    ;
    companion object {
        @JvmStatic
        fun findByValue(value: Int): ImMessageType? = when(value) {
            19001 -> MESSAGE_TYPE_AI_TUTOR_CONTENT
            19002 -> MESSAGE_TYPE_AI_TUTOR_CARD_MESSAGE
            19003 -> MESSAGE_TYPE_AI_TUTOR_CHANNEL
            else -> null
        }
    }
}
