/*
 * Holds one AI lesson study entry, pairing lesson_study_id with lesson_id, with its videos,
 * titles, cover and two integer status codes, all nullable.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Unqualified VideoInfo resolves to this package's type, not the model VideoInfo used in
 * AiLessonCourseCard.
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
