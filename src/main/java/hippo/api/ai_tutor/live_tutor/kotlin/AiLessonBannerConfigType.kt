/*
 * Names what a banner slot is configured with: a single lesson, a course package or a reserved
 * lesson, with 0 for Unknown. Gson uses the code strings, and findByValue returns null for any
 * code other than 0 to 3.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

// 广告位配置类型
@RpcKeep
enum class AiLessonBannerConfigType(val value: Int) {
    @SerializedName("0") Unknown(0),           // 未知
    @SerializedName("1") SingleLesson(1),      // 单节课
    @SerializedName("2") CoursePackage(2),     // 课包
    @SerializedName("3") ReservedLesson(3);    // 预留课

    companion object {
        @JvmStatic
        fun findByValue(value: Int): AiLessonBannerConfigType? = when(value) {
            0 -> Unknown
            1 -> SingleLesson
            2 -> CoursePackage
            3 -> ReservedLesson
            else -> null
        }
    }
}
