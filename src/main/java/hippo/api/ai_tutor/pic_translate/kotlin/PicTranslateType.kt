/*
 * Two translation types keyed by an Int code; in JSON Gson uses the quoted digit, so
 * VlmPicTranslate appears as "1".
 */
package hippo.api.ai_tutor.pic_translate.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class PicTranslateType(val value: Int) {
    @SerializedName("0") LlmPicTranslate(0),
    @SerializedName("1") VlmPicTranslate(1);

    companion object {
        /**
         * Any code other than 0 or 1 returns null, so callers must handle unknown codes.
         */
        fun fromValue(value: Int): PicTranslateType? {
            return when (value) {
                0 -> LlmPicTranslate
                1 -> VlmPicTranslate
                else -> null
            }
        }

        @JvmStatic
        fun findByValue(value: Int): PicTranslateType? = fromValue(value)
    }
}
