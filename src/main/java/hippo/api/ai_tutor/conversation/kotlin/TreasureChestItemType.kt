/*
 * Enumerates treasure chest item kinds 0 to 11, each with an integer code in value. Gson writes
 * and reads a constant by its code string, and the companion maps integers back.
 */
package hippo.api.ai_tutor.conversation.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

// 宝箱类型
@RpcKeep
enum class TreasureChestItemType(
  val value: Int
) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  SearchQA(1),
  @SerializedName("2")
  OralCorrect(2),
  @SerializedName("3")
  EssayCorrect(3),
  @SerializedName("4")
  TalkAboutMood(4),
  @SerializedName("5")
  PlayGame(5),
  @SerializedName("6")
  FunKnowledge(6),
  @SerializedName("7")
  EssayCreate(7),
  @SerializedName("8")
  Paipi(8),
  @SerializedName("9")
  SearchKnowledge(9),
  @SerializedName("10")
  Translatation(10),
  @SerializedName("11")
  ServerDynamic(11);

  companion object {
    /**
     * Codes run 0 to 11 without gaps, so fromValue(10) gives Translatation and 12 gives null.
     */
    fun fromValue(value: Int) = when(value) {
      0 -> Unknown
      1 -> SearchQA
      2 -> OralCorrect
      3 -> EssayCorrect
      4 -> TalkAboutMood
      5 -> PlayGame
      6 -> FunKnowledge
      7 -> EssayCreate
      8 -> Paipi
      9 -> SearchKnowledge
      10 -> Translatation
      11 -> ServerDynamic
      else -> null
    }

    /**
     * Delegates to fromValue and is static on the JVM for Java callers.
     */
    @JvmStatic
    fun findByValue(value: Int) : TreasureChestItemType? = fromValue(value)
  }
}
