/*
 * Maps JSON payload codes 0 to 2 to constants; here StudyClaw is 2 while DataType.StudyClaw is 3,
 * so codes of the two enums are not interchangeable.
 */
package hippo.ai_tutor_stream.api.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class JsonDataType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    //数据类型：思维链
    @SerializedName("1")
    Reasoning(1),
    //数据类型：玩法UI
    @SerializedName("2")
    StudyClaw(2);
    

    companion object {
        @JvmStatic
        fun findByValue(value: Int): JsonDataType? = when (value) {
            0 -> JsonDataType.Unknown
            1 -> JsonDataType.Reasoning
            2 -> JsonDataType.StudyClaw
            else -> null
        }
    }

}
