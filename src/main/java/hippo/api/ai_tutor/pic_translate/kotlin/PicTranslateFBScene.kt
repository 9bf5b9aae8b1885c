/*
 * Codes a feedback scene as an Int, and Gson writes each constant as its digit in quoted form, so
 * ResultFB appears as "1".
 */
package hippo.api.ai_tutor.pic_translate.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class PicTranslateFBScene(val value: Int) {
    @SerializedName("0") Unknown(0),
    @SerializedName("1") ResultFB(1),
    @SerializedName("2") ReadingFB(2);

    companion object {
        /**
         * Maps a raw code back to its constant; any code outside 0..2, such as 5, gives null
         * instead of throwing.
         */
        fun fromValue(value: Int): PicTranslateFBScene? {
            return when (value) {
                0 -> Unknown
                1 -> ResultFB
                2 -> ReadingFB
                else -> null
            }
        }

        @JvmStatic
        fun findByValue(value: Int): PicTranslateFBScene? = fromValue(value)
    }
}
