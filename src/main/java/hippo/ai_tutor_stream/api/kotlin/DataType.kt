/*
 * Maps the codes 0 to 3 to data kinds; Gson reads and writes each constant as its digit name, such
 * as "2" for Json, while findByValue converts a raw Int.
 */
package hippo.ai_tutor_stream.api.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class DataType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    RichText(1),
    @SerializedName("2")
    Json(2),
    @SerializedName("3")
    StudyClaw(3);
    

    companion object {
        @JvmStatic
        fun findByValue(value: Int): DataType? = when (value) {
            0 -> DataType.Unknown
            1 -> DataType.RichText
            2 -> DataType.Json
            3 -> DataType.StudyClaw
            else -> null
        }
    }

}
