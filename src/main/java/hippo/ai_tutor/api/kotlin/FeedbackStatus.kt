/*
 * Feedback evaluation states, each with an Int code. Gson names each constant by its code as a
 * string, so UnEvaluated becomes "1".
 */
package hippo.ai_tutor.api.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class FeedbackStatus(
        val `value`: Int
        ) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    UnEvaluated(1),
    @SerializedName("2")
    Evaluated(2),
    ;
    companion object {
            /**
             * This is static findByValue for Java. It maps 0, 1 and 2 to their constants and any
             * other Int, such as 3, to null.
             */
            @JvmStatic
            @JvmName("findByValue")
            fun fromValue(`value`: Int): FeedbackStatus? = when (value) {
      0 -> FeedbackStatus.Unknown
      1 -> FeedbackStatus.UnEvaluated
      2 -> FeedbackStatus.Evaluated
      else -> null
      }
      }
    }
