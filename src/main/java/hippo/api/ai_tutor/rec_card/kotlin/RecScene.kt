/*
 * Pairs each RecScene constant with an integer code starting at 1; Gson uses the quoted code
 * strings, and findByValue converts raw Ints back.
 */
package hippo.api.ai_tutor.rec_card.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class RecScene(val `value`: Int) {
  @SerializedName("1")
  GuideAfterSubmitAnswer(1),
  @SerializedName("2")
  AfterChooseContentInQues(2),
  @SerializedName("3")
  AfterChooseContentInTranscript(3);

  companion object {
    /**
     * There is no zero constant here, so findByValue(0) returns null like any other unlisted code.
     */
    @JvmStatic
    fun findByValue(`value`: Int): RecScene? = when (value) {
      1 -> GuideAfterSubmitAnswer
      2 -> AfterChooseContentInQues
      3 -> AfterChooseContentInTranscript
      else -> null
    }
  }
}
