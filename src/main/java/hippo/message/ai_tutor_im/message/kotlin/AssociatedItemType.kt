/*
 * Maps the item type codes 0 to 7 in both directions. Gson uses the SerializedName string,
 * findByValue uses the Int, and value gives the Int back.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class AssociatedItemType(val value: Int) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  AfterSetName(1),
  @SerializedName("2")
  SetName(2),
  @SerializedName("3")
  FaqId(3),
  @SerializedName("4")
  RecQues(4),
  @SerializedName("5")
  DefualtQues(5),
  @SerializedName("6")
  DetectionInfo(6),
  @SerializedName("7")
  FeedRecQues(7);

  companion object {
    /**
     * Codes above 7 or below 0 return null. For example, findByValue(8) is null, while
     * findByValue(5) is DefualtQues.
     */
    @JvmStatic
    fun findByValue(value:Int) = when(value) {
        0 -> Unknown
        1 -> AfterSetName
        2 -> SetName
        3 -> FaqId
        4 -> RecQues
        5 -> DefualtQues
        6 -> DetectionInfo
        7 -> FeedRecQues
        else -> null
    }
  }
}
