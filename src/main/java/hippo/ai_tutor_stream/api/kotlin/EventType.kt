/*
 * Maps event codes 0 to 3 to Unknown, Append, Overwrite and End; Gson uses the digit names, and
 * findByValue turns a raw Int back into a constant.
 */
package hippo.ai_tutor_stream.api.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class EventType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Append(1),
    @SerializedName("2")
    Overwrite(2),
    @SerializedName("3")
    End(3);
    

    companion object {
        @JvmStatic
        fun findByValue(value: Int): EventType? = when (value) {
            0 -> EventType.Unknown
            1 -> EventType.Append
            2 -> EventType.Overwrite
            3 -> EventType.End
            else -> null
        }
    }

}
