/*
 * Response listing recommended course banners, using the same banner type as the course home
 * response; the list may be null.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@RpcKeep
data class GetAiLessonRecommendCourseResp (
    // 推荐banner
    @SerializedName("recommend_banner_list") var recommendBannerList: List<AiLessonCourseBanner>? = null
    ) : Serializable
