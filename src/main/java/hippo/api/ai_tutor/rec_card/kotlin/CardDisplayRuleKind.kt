/*
 * Pairs each card display rule kind with an integer code, which Gson reads and writes as a quoted
 * string.
 */
package hippo.api.ai_tutor.rec_card.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class CardDisplayRuleKind(val `value`: Int) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  Instant(1),
  @SerializedName("2")
  AfterReadHintNSecReqAgain(2);

  companion object {
    /**
     * Maps a raw Int back to its constant and is callable statically from Java; codes outside 0 to
     * 2 return null rather than Unknown.
     */
    @JvmStatic
    fun findByValue(`value`: Int): CardDisplayRuleKind? = when (value) {
      0 -> Unknown
      1 -> Instant
      2 -> AfterReadHintNSecReqAgain
      else -> null
    }
  }
}
