/*
 * Maps entrance codes to constants, and the codes jump from 1 to 10.
 */
package hippo.service.common.ai_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AiLessonEntranceType(val value: Int) {
    @SerializedName(value = "0")
    Unknown(0),

    @SerializedName(value = "1")
    AiLessonTab(1),

    @SerializedName(value = "10")
    History(10);
    companion object {
        @JvmStatic
        fun findByValue(value: Int) = fromValue(value)

        /**
         * Codes 2 through 9 fall to else, so fromValue(5) is null while fromValue(10) is History.
         */
        fun fromValue(value: Int): AiLessonEntranceType? = when (value) {
            0 -> Unknown
            1 -> AiLessonTab
            10 -> History
            else -> null
        }
    }
}
