/*
 * Ties each media kind to an integer code from 0 to 4. The code is the value field, the Gson name
 * and the key that fromValue switches on, so all three must change together.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class MediaType(val value: Int) {
    // 未知
    @SerializedName("0") Unknown(0),
    
    // 图片
    @SerializedName("1") Image(1),
    
    // 视频
    @SerializedName("2") Video(2),
    
    // 文字资源
    @SerializedName("3") Text(3),
    
    // 超链接
    @SerializedName("4") Hyperlink(4)
    ;

    companion object {
        @JvmStatic
        fun findByValue(value:Int): MediaType? = fromValue(value)

        /**
         * A code of 5 or more returns null, while 0 gives Unknown.
         */
        fun fromValue(value:Int): MediaType? {
            return when(value) {
                0 -> Unknown
                1 -> Image
                2 -> Video
                3 -> Text
                4 -> Hyperlink
                else -> null
            }
        }
    }
}
