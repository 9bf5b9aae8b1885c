/*
 * Marks whether a banner course card is shown as the main course or a sub course, with 0 for
 * Unknown; AiLessonCourseBanner holds it as bannerType. findByValue resolves 0, 1 and 2 and gives
 * null for anything else.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

// 广告位课程卡片展示类型
@RpcKeep
enum class AiLessonCourseBannerType(val value: Int) {
    @SerializedName("0") Unknown(0),       // 未知
    @SerializedName("1") Main(1),          // 主课
    @SerializedName("2") Sub(2);           // 副课

    companion object {
        @JvmStatic
        fun findByValue(value: Int): AiLessonCourseBannerType? = when(value) {
            0 -> Unknown
            1 -> Main
            2 -> Sub
            else -> null
        }
    }
}
