/*
 * Describes one AI lesson's content: its id, an ordered page list and a status, all nullable and
 * filled from JSON keys.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class AiLessonDetail(

  @SerializedName("lesson_id")
  var lessonId: Long? = null,
  @SerializedName("page_list")
  var pageList: List<AiLessonPageDetail>? = null,
  @SerializedName("status")
  var status: Int? = null

  ) : Serializable
