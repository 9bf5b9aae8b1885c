/*
 * Lists the channel codes 0 to 6. The value, SerializedName string and findByValue branch of each
 * constant carry the same number.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ChannelType(val value: Int) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  DigitalEmoticons(1),
  @SerializedName("2")
  EmotionSelect(2),
  @SerializedName("3")
  DialogueExceeded(3),
  @SerializedName("4")
  Feedback(4),
  @SerializedName("5")
  CleanScreen(5),
  @SerializedName("6")
  GameSelect(6);

  companion object {
    /**
     * Returns null for codes outside 0 to 6, such as 7. Feedback here is a separate constant from
     * CardType.Feedback and has code 4 rather than 11.
     */
    @JvmStatic
    fun findByValue(value:Int) = when(value) {
        0 -> Unknown
        1 -> DigitalEmoticons
        2 -> EmotionSelect
        3 -> DialogueExceeded
        4 -> Feedback
        5 -> CleanScreen
        6 -> GameSelect
        else -> null
    }
  }
}
