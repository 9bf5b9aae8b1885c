/*
 * Gives stream states integer codes 0 to 3 that Gson writes as strings via @SerializedName and
 * that findByValue maps back to constants.
 */
package hippo.api.turing.writing.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class StreamStatus(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Streaming(1),
    @SerializedName("2")
    Success(2),
    @SerializedName("3")
    Failed(3);
    companion object {
        /**
         * findByValue(3) returns Failed, and an unlisted code returns null rather than Unknown.
         */
        @JvmStatic
        fun findByValue(value: Int): StreamStatus? = when(value) {
            0 -> Unknown
            1 -> Streaming
            2 -> Success
            3 -> Failed
            else -> null
        }
    }
}
