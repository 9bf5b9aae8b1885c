/*
 * Function kinds, Unknown and Dictation, each keyed by an Int code. Gson serializes each by its
 * code as a string.
 */
package hippo.ai_tutor.api.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class FunctionType(
        val `value`: Int
        ) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Dictation(1),
    ;
    companion object {
            /**
             * Java sees this as static findByValue. Only 0 and 1 resolve, and every other code
             * returns null.
             */
            @JvmStatic
            @JvmName("findByValue")
            fun fromValue(`value`: Int): FunctionType? = when (value) {
      0 -> FunctionType.Unknown
      1 -> FunctionType.Dictation
      else -> null
      }
      }
    }
