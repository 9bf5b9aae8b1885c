/*
 * Numbers the retry scenes 0 to 2, written by Gson as the code strings in SerializedName;
 * findByValue maps an Int back to its constant.
 */
package hippo.ai_tutor.api.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class RetryScene(val value: Int) {
    @SerializedName(value = "0")
    Unknown(0),

    @SerializedName(value = "1")
    Fail(1),

    @SerializedName(value = "2")
    ChangeRecQues(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): RetryScene? {
            // Any other code, for example 3, gives null, so callers need their own fallback.
            return when (value) {
                0 -> Unknown
                1 -> Fail
                2 -> ChangeRecQues
                else -> null
            }
        }
    }
}
