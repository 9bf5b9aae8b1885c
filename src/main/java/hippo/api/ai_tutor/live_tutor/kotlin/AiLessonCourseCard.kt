/*
 * Carries one AI lesson course card decoded from JSON, each property bound to its snake_case key
 * by @SerializedName and null when that key is missing.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter defaults to null, so a no-argument constructor also exists; ext holds free-form
 * string pairs.
 */
@RpcKeep
data class AiLessonCourseCard(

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
  var cover: Image? = null,
  @SerializedName("video")
  var video: String? = null,
  @SerializedName("ext")
  var ext: Map<String/*key*/, String/*value*/>? = null,
  @SerializedName("lesson_schema")
  var lessonSchema: String? = null,
  @SerializedName("video_info")
  var videoInfo: com.edu.k12.hippo.model.kotlin.VideoInfo? = null

  ) : Serializable
