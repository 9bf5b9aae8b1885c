/*
 * Maps the integer codes 0 to 2 to enum constants, and Gson reads and writes each constant as its
 * quoted code string, such as "1" for Translation.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class KnowledgeQASubIntention(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Translation(1),
    @SerializedName("2")
    Text2Image(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): KnowledgeQASubIntention? = fromValue(value)
        /**
         * Any code outside 0..2, including negatives, yields null rather than Unknown.
         */
        fun fromValue(value: Int): KnowledgeQASubIntention? = when(value) {
            0 -> Unknown
            1 -> Translation
            2 -> Text2Image
            else -> null
        }
    }
}
