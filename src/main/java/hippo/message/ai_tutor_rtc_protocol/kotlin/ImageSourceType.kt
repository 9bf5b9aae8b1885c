/*
 * Image origins with integer values 0 to 2; Gson uses the number as the serialized name.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ImageSourceType(val value: Int) {
    // 未知
    @SerializedName("0")
    Unknown(0),
    // 生成
    @SerializedName("1")
    ImageSourceGenerate(1),
    // 搜图
    @SerializedName("2")
    ImageSourceSearch(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): ImageSourceType? {
            return when (value) {
                0 -> Unknown
                1 -> ImageSourceGenerate
                2 -> ImageSourceSearch
                else -> null
            }
        }
    }
}
