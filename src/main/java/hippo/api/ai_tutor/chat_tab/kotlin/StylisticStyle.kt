/*
 * Enumerates writing style codes 0 to 11. Each constant keeps its integer in value, and Gson reads
 * and writes it as the quoted number. The companion turns an integer back into a constant.
 */
package hippo.api.ai_tutor.chat_tab.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class StylisticStyle(
  val value: Int
) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  Blessings(1),
  @SerializedName("2")
  Experience(2),
  @SerializedName("3")
  PersonalizedSignature(3),
  @SerializedName("4")
  Poetry(4),
  @SerializedName("5")
  Article(5),
  @SerializedName("6")
  Story(6),
  @SerializedName("7")
  ChineseEssays(7),
  @SerializedName("8")
  Journals(8),
  @SerializedName("9")
  BookReports(9),
  @SerializedName("10")
  EnglishEssays(10),
  @SerializedName("11")
  CreativeInspirations(11);

  companion object {
    /**
     * Covers 0 to 11 with no gaps, so fromValue(11) gives CreativeInspirations while 12 or -1
     * gives null.
     */
    fun fromValue(value: Int) = when(value) {
      0 -> Unknown
      1 -> Blessings
      2 -> Experience
      3 -> PersonalizedSignature
      4 -> Poetry
      5 -> Article
      6 -> Story
      7 -> ChineseEssays
      8 -> Journals
      9 -> BookReports
      10 -> EnglishEssays
      11 -> CreativeInspirations
      else -> null
    }

    @JvmStatic
    fun findByValue(value: Int) : StylisticStyle? = fromValue(value)
  }
}
