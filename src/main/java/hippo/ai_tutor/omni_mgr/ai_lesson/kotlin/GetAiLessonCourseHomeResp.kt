/*
 * Response for the course home screen: one main banner plus a list of smaller banners, both
 * nullable, so callers must handle either being absent.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@RpcKeep
data class GetAiLessonCourseHomeResp (
    // 课程banner
    @SerializedName("main_banner") var mainBanner: AiLessonCourseBanner? = null,
    // 小Banner
    @SerializedName("sub_banner_list") var subBannerList: List<AiLessonCourseBanner>? = null
    ) : Serializable
