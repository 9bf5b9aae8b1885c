/*
 * Describes a course banner with its type, titles and tag, one main course card and a list of
 * further cards; every field defaults to null.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Unlike AiLessonBannerConfigDto, the banner type here is the enum itself, so Gson converts it
 * directly.
 */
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
    var courseList: List<AiLessonCourseCard>? = null,
) : Serializable
