/*
 * Holds one question as a Gson-mapped data class with a title, a select type and a list of Opt
 * entries. Every field is nullable and defaults to null.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class AiLessonUgcAskQuestion
(@field:SerializedName(value="question_title")  var questionTitle: String? = null,
  @field:SerializedName(value="select_type")  var selectType: AiLessonUgcAskSelectType? = null,
  @field:SerializedName(value="options")  var options: MutableList<Opt>? = null) : Serializable
