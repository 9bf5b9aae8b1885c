/*
 * Maps status codes 0–2 to constants whose Gson names are the same digits; fromValue turns any
 * other code, such as -1 or 3, into null, and findByValue is its Java-static alias.
 */
package hippo.api.doubao.live_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class LiveTutorStatus(val value: Int) {
    @SerializedName("0") Unknown(0),
    @SerializedName("1") Loading(1),
    @SerializedName("2") Tutoring(2);
    companion object {
        @JvmStatic
        fun findByValue(value: Int): LiveTutorStatus? = LiveTutorStatus.fromValue(value)
        fun fromValue(value: Int) = when (value) {
            0 -> Unknown
            1 -> Loading
            2 -> Tutoring
            else -> null
        }
    }
}
