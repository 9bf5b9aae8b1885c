/*
 * Enumerates lesson sources with integer codes; Gson maps each constant to the JSON string in its
 * SerializedName.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AiLessonSource(val value: Int) {
    @SerializedName("0")
    Unknown(0),

    @SerializedName("1")
    PGC(1),

    @SerializedName("2")
    UGC(2),

    ;

    companion object {
        /**
         * Scans values() in order and returns null for any code other than 0, 1 or 2.
         */
        @JvmStatic
        fun findByValue(value: Int) = AiLessonSource.values().firstOrNull { it.value == value }
    }
}
