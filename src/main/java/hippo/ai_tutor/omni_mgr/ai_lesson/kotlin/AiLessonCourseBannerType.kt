/*
 * Lists the course banner kinds used by AiLessonCourseBanner.bannerType, each tied to a number.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AiLessonCourseBannerType(val value: Int) {
    @SerializedName("0")
    Unknown(0),

    @SerializedName("1")
    Main(1),

    @SerializedName("2")
    Sub(2),
    ;

    companion object {
        /**
         * Maps 0, 1 and 2 to Unknown, Main and Sub; any other value, such as 3, returns null
         * rather than Unknown.
         */
        @JvmStatic
        fun findByValue(value: Int): AiLessonCourseBannerType? = when (value) {
            0 -> AiLessonCourseBannerType.Unknown
            1 -> AiLessonCourseBannerType.Main
            2 -> AiLessonCourseBannerType.Sub
            else -> null
        }
    }
}
