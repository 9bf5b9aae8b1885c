/*
 * Course home reply with an optional main banner, an optional list of secondary banners and the
 * required status structure. Both banner fields default to null, so callers must check them.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class GetAiLessonCourseHomeResponse(
    @SerializedName("main_banner") var mainBanner: AiLessonCourseBanner? = null,
    @SerializedName("sub_banner_list") var subBannerList: List<AiLessonCourseBanner>? = null,
    // 公共结构体
    @SerializedName("status_info") var statusInfo: StatusInfo
) : Serializable
