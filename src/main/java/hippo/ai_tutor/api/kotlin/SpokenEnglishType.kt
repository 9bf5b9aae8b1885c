/*
 * Numbers the spoken English kinds 0 to 2, which Gson writes as the code strings in
 * SerializedName, and findByValue maps a raw Int back.
 */
package hippo.ai_tutor.api.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class SpokenEnglishType(val value: Int) {
    @SerializedName(value = "0")
    Unknown(0),

    @SerializedName(value = "1")
    Pronounce(1),

    @SerializedName(value = "2")
    Talk(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): SpokenEnglishType? {
            return when (value) {
                0 -> Unknown
                1 -> Pronounce
                2 -> Talk
                else -> null
            }
        }
    }
}
