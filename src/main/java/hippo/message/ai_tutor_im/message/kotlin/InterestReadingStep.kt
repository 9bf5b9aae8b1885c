/*
 * Names reading steps by code 0 to 2, serialized by Gson as the code's text. findByValue maps a
 * raw Int back, giving null rather than ReadingStep_Unknown for any other code.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class InterestReadingStep(val value: Int) {

    @SerializedName("0")
    ReadingStep_Unknown(0),

    @SerializedName("1")
    ReadingStep_CreatePoetry(1),

    @SerializedName("2")
    ReadingStep_NormalChat(2),
    ;
    companion object {
        @JvmStatic
        fun findByValue(value: Int): InterestReadingStep? = when(value) {
            0 -> ReadingStep_Unknown
            1 -> ReadingStep_CreatePoetry
            2 -> ReadingStep_NormalChat
            else -> null
        }
    }
}
