/*
 * Gives each record status an integer code, which Gson writes as text and findByValue turns back
 * into a constant.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AiLessonUserRecordStatus(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Normal(1),
    @SerializedName("2")
    Deleted(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): AiLessonUserRecordStatus? = when (value) {
            0 -> Unknown
            1 -> Normal
            2 -> Deleted
            else -> null
        }
    }
}
