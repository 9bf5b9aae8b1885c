/*
 * Describes one banner configuration entry; only the integer type is required, and the title,
 * cover image, video, lesson and creator fields default to null when not supplied.
 */
package hippo.ai_tutor.omni_mgr.ai_lesson.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * type is a raw Int rather than an enum; AiLessonBannerConfigType.findByValue turns it into a
 * constant, or null for unknown numbers.
 */
@RpcKeep
data class AiLessonBannerConfigDto(
    @SerializedName("type")
    var type: Int,

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("sub_title")
    var subTitle: String? = null,

    @SerializedName("cover_image")
    var coverImage: CoverImage? = null,

    @SerializedName("video_vid")
    var videoVid: String? = null,

    @SerializedName("lesson_id")
    var lessonId: Long? = null,

    @SerializedName("creator_id")
    var creatorId: Long? = null,
) : Serializable
