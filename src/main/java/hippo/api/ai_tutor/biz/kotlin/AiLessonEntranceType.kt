/*
 * Maps entrance codes to constants with a gap between 1 and 10, so codes 2 to 9 have no constant:
 * findByValue returns null for them and Gson finds no matching name.
 */
package hippo.api.ai_tutor.biz.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

// AI 精讲入口
@RpcKeep
enum class AiLessonEntranceType(val value: Int) {
    // 未知或错误
    @SerializedName("0")
    Unknown(0),
    // AI 讲堂入口
    @SerializedName("1")
    AiLessonTab(1),
    // 历史记录
    @SerializedName("10")
    History(10);
    

    companion object {
        @JvmStatic
        fun findByValue(value: Int): AiLessonEntranceType? = when (value) {
            0 -> AiLessonEntranceType.Unknown
            1 -> AiLessonEntranceType.AiLessonTab
            10 -> AiLessonEntranceType.History
            else -> null
        }
    }

}
