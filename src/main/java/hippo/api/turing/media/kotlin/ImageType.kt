/*
 * Enumerates image formats by Int code 0 to 4, and each SerializedName text matches its value, so
 * the JSON name and the value stay equal.
 */
package hippo.api.turing.media.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ImageType (val value: Int){
    @SerializedName("0") IMAGE_TYPE_UNKNOWN(0),

    @SerializedName("1") IMAGE_TYPE_JPG(1),

    @SerializedName("2") IMAGE_TYPE_PNG(2),

    @SerializedName("3") IMAGE_TYPE_WEBP(3),

    @SerializedName("4") IMAGE_TYPE_AWEBP(4);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): ImageType? {
            return when(value) {
                0 -> IMAGE_TYPE_UNKNOWN
                1 -> IMAGE_TYPE_JPG
                2 -> IMAGE_TYPE_PNG
                3 -> IMAGE_TYPE_WEBP
                4 -> IMAGE_TYPE_AWEBP
                else -> null
            }
        }
    }
}
