package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

// 广告位课程卡片
@RpcKeep
data class AiLessonCourseBanner(
    @SerializedName("banner_type")
    var bannerType: AiLessonCourseBannerType? = null,
    @SerializedName("banner_super_title")
    var bannerSuperTitle: String? = null,
    @SerializedName("banner_title")
    var bannerTitle: String? = null,
    @SerializedName("banner_tag")
    var bannerTag: String? = null,
    @SerializedName("main_course")
    var mainCourse: AiLessonCourseCard? = null,
    @SerializedName("course_list")
    var courseList: List<AiLessonCourseCard>? = null
) : Serializable
