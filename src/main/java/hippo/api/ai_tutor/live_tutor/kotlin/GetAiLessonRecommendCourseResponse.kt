/*
 * Carries recommended course banners as a nullable list beside a required statusInfo, read and
 * written by Gson under snake_case keys.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class GetAiLessonRecommendCourseResponse(
    @SerializedName("recommend_banner_list")
    var recommendBannerList: List<AiLessonCourseBanner>? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
