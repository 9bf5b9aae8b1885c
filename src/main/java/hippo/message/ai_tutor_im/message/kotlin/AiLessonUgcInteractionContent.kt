/*
 * Carries one interaction payload as a Gson-mapped data class, grouping a type, text, selection
 * options, a confirm button, a hidden flag, nested questions and a jump flag.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field defaults to null, so Kotlin generates a no-argument constructor and keys missing
 * from the JSON stay null.
 */
@RpcKeep
data class AiLessonUgcInteractionContent
(@field:SerializedName(value="interaction_type")  var interactionType: AiLessonUgcInteractionType? = null,
  @field:SerializedName(value="text")  var text: String? = null,
  @field:SerializedName(value="select_type")  var selectType: AiLessonUgcAskSelectType? = null,
  @field:SerializedName(value="options")  var options: MutableList<Opt>? = null,
  @field:SerializedName(value="confirm_button")  var confirmButton: Opt? = null,
  @field:SerializedName(value="hidden")  var hidden: Boolean? = null,
  @field:SerializedName(value="questions")  var questions: MutableList<AiLessonUgcAskQuestion>? = null,
  @field:SerializedName(value="trigger_production_jump")  var triggerProductionJump: Boolean? = null) : Serializable
