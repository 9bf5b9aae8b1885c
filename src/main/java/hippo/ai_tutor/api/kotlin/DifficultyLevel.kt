/*
 * Difficulty levels, each tied to an Int code. Gson uses the code's string form as the constant's
 * JSON name.
 */
package hippo.ai_tutor.api.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class DifficultyLevel(
        val `value`: Int
        ) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Easy(1),
    @SerializedName("2")
    Hard(2),
    ;
    companion object {
            /**
             * Java sees this as static findByValue. Codes other than 0, 1 and 2 yield null, not an
             * exception.
             */
            @JvmStatic
            @JvmName("findByValue")
            fun fromValue(`value`: Int): DifficultyLevel? = when (value) {
      0 -> DifficultyLevel.Unknown
      1 -> DifficultyLevel.Easy
      2 -> DifficultyLevel.Hard
      else -> null
      }
      }
    }
