/*
 * Numbers the live tutor states 0 to 2, which Gson writes as the code strings in SerializedName,
 * while findByValue maps a raw Int back to a constant.
 */
package hippo.ai_tutor.api.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class LiveTutorStatus(val value: Int) {
    @SerializedName(value = "0")
    Unknown(0),

    @SerializedName(value = "1")
    Loading(1),

    @SerializedName(value = "2")
    Tutoring(2);

    companion object {
        /**
         * JvmStatic lets Java code call LiveTutorStatus.findByValue without going through
         * Companion.
         */
        @JvmStatic
        fun findByValue(value: Int): LiveTutorStatus? {
            return when (value) {
                0 -> Unknown
                1 -> Loading
                2 -> Tutoring
                else -> null
            }
        }
    }
}
