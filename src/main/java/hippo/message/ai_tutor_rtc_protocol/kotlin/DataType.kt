/*
 * Content kinds for DataUnit, whose dataType field holds one of these values as a plain Int.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class DataType(val value: Int) {
    // 文字
    @SerializedName("0")
    Text(0),
    // 图片
    @SerializedName("1")
    Image(1),
    // 混合
    @SerializedName("2")
    Mixed(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): DataType? {
            return when (value) {
                0 -> Text
                1 -> Image
                2 -> Mixed
                else -> null
            }
        }
    }
}
