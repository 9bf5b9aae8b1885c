/*
 * Pairs each metrics-report scene with an integer code from 0 to 2; Gson uses the quoted code
 * string, and findByValue maps raw Ints back.
 */
package hippo.api.ai_tutor.strategy.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ReportStrategyMetricsScene(val `value`: Int) {
  @SerializedName("0")
  Unknown(0),
  @SerializedName("1")
  ReportQuestionDetectionUncompressedImage(1),
  @SerializedName("2")
  ReportQuestionSearchImage(2);

  companion object {
    /**
     * For example, findByValue(2) gives ReportQuestionSearchImage, while findByValue(3) gives
     * null.
     */
    @JvmStatic
    fun findByValue(`value`: Int): ReportStrategyMetricsScene? = when (value) {
      0 -> Unknown
      1 -> ReportQuestionDetectionUncompressedImage
      2 -> ReportQuestionSearchImage
      else -> null
    }
  }
}
