/*
 * Lists the record states, each with an integer code; Gson reads the same codes through the
 * serialized names.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AiLessonUserRecordStatus(val value: Int) {
    /** 未知状态 */
    @SerializedName("0")
    Unknown(0),

    /** 正常 */
    @SerializedName("1")
    Normal(1),

    /** 已删除 */
    @SerializedName("2")
    Deleted(2),
    ;

    companion object {
        /**
         * Any code outside 0..2, such as find(3), returns null, which callers must handle.
         */
        fun find(value: Int): AiLessonUserRecordStatus? {
            return when (value) {
                0 -> Unknown
                1 -> Normal
                2 -> Deleted
                else -> null
            }
        }

        @JvmStatic
        fun findByValue(value: Int): AiLessonUserRecordStatus? = find(value)
    }
}
