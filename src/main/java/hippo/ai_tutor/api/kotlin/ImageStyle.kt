/*
 * Gives each image style a numeric code; Gson writes and reads a constant as its code string
 * through SerializedName, and findByValue turns a raw Int back into a constant.
 */
package hippo.ai_tutor.api.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ImageStyle(val value: Int) {
    @SerializedName(value = "0")
    Unknown(0),

    @SerializedName(value = "1")
    Common(1),

    @SerializedName(value = "2")
    Cartoon(2),

    @SerializedName(value = "3")
    OilPainting(3);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): ImageStyle? {
            // A code outside 0 to 3, such as 4, yields null rather than Unknown.
            return when (value) {
                0 -> Unknown
                1 -> Common
                2 -> Cartoon
                3 -> OilPainting
                else -> null
            }
        }
    }
}
