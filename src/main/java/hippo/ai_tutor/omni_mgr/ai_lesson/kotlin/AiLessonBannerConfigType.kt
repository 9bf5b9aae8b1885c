/*
 * Lists the banner config kinds, each paired with the integer carried in
 * AiLessonBannerConfigDto.type.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AiLessonBannerConfigType(val value: Int) {
    /**
     * Gson uses the SerializedName string for each constant, so in JSON a constant appears as its
     * number in string form, such as "1", not as its constant name.
     */
    @SerializedName("0")
    Unknown(0),

    @SerializedName("1")
    SingleLesson(1),

    @SerializedName("2")
    CoursePackage(2),

    @SerializedName("3")
    ReservedLesson(3),
    ;

    companion object {
        @JvmStatic
        fun findByValue(value: Int): AiLessonBannerConfigType? = when (value) {
            0 -> AiLessonBannerConfigType.Unknown
            1 -> AiLessonBannerConfigType.SingleLesson
            2 -> AiLessonBannerConfigType.CoursePackage
            3 -> AiLessonBannerConfigType.ReservedLesson
            else -> null
        }
    }
}
