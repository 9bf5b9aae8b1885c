/*
 * Lists the emotion step codes 0 to 4, which Gson reads from the SerializedName string and
 * findByValue reads from an Int.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class EmotionStep(val value: Int) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  AskReason(1),
  @SerializedName("2")
  CounselingExercise(2),
  @SerializedName("3")
  Satisfaction(3),
  @SerializedName("4")
  RecommendVideo(4);

  companion object {
    /**
     * Codes outside 0 to 4 return null, while findByValue(2) gives CounselingExercise.
     */
    @JvmStatic
    fun findByValue(value:Int) = when(value) {
        0 -> Unknown
        1 -> AskReason
        2 -> CounselingExercise
        3 -> Satisfaction
        4 -> RecommendVideo
        else -> null
    }
  }
}
