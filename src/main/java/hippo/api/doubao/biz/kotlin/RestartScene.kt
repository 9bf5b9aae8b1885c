/*
 * Records restart causes under integer codes 0 to 3. Gson serializes each one as its digit string,
 * and findByValue recovers it from the integer.
 */
package hippo.api.doubao.biz.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class RestartScene(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    ErrorRestart(1),
    @SerializedName("2")
    RtcClientRestart(2),
    @SerializedName("3")
    ModifyInteractionMode(3);

    companion object {
        /**
         * Codes above 3 or below 0 give null.
         */
        @JvmStatic
        fun findByValue(v: Int) : RestartScene? = when (v) {
            0 -> Unknown
            1 -> ErrorRestart
            2 -> RtcClientRestart
            3 -> ModifyInteractionMode
            else -> null
        }
    }
}
