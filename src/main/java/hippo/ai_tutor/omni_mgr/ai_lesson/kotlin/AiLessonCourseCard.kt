/*
 * Holds one course card as a Gson-mapped, Serializable record: each nullable field is read from or
 * written to the JSON key in its SerializedName, and a key missing from the payload leaves that
 * field null.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * As a data class, equals and hashCode compare every constructor field, including the ext map and
 * the nested cover and video objects.
 */
@RpcKeep
data class AiLessonCourseCard (
    @SerializedName("banner_config_id")
    var bannerConfigId: Long? = null,
    @SerializedName("config_type")
    var configType: AiLessonBannerConfigType? = null,
    @SerializedName("lesson_id")
    var lessonId: Long? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("sub_title")
    var subTitle: String? = null,
    @SerializedName("cover")
    var cover: com.bytedance.rpc.model.kotlin.Image? = null,
    @SerializedName("video")
    var video: String? = null,
    @SerializedName("ext")
    var ext: Map<String, String>? = null,
    @SerializedName("lesson_schema")
    var lessonSchema: String? = null,
    @SerializedName("video_info")
    var videoInfo: com.bytedance.rpc.model.kotlin.VideoInfo? = null,
): Serializable {
}
