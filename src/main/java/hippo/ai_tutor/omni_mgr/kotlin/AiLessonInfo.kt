/*
 * Carries one lesson's data, each property bound by @SerializedName to a snake_case JSON key.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.bytedance.rpc.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All properties are nullable and default to null, so a missing key leaves its field null; the
 * defaults also yield a no-argument constructor.
 */
@RpcKeep
data class AiLessonInfo(
    @SerializedName("lesson_study_id")
    var lessonStudyId: Long? = null,

    @SerializedName("lesson_id")
    var lessonId: Long? = null,

    @SerializedName("videos")
    var videos: List<VideoInfo>? = null,

    @SerializedName("is_interact_qa")
    var isInteractQa: Boolean? = null,

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("sub_title")
    var subTitle: String? = null,

    @SerializedName("cover")
    var cover: Image? = null,

    @SerializedName("feedback_status")
    var feedbackStatus: Int? = null,

    @SerializedName("status")
    var status: Int? = null
) : Serializable
