/*
 * Enumerates picture-translation scenes as integer codes 0 to 7. Each code appears three times, in
 * value, in the quoted Gson name and in fromValue, and all three must stay equal so that JSON and
 * raw-Int lookups agree.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 * 图片翻译场景
 */
@RpcKeep
enum class PicTranslateScene(val value: Int) {
    @SerializedName("0") Unknown(0),
    @SerializedName("1") ReadingAIExplain(1),
    @SerializedName("2") ReadingQa(2),
    @SerializedName("3") QaSummaryContent(3),
    @SerializedName("4") QaSummaryWords(4),
    @SerializedName("5") QaTranslate(5),
    @SerializedName("6") QaTranslateDetail(6),
    @SerializedName("7") QaFree(7);
    companion object {
        @JvmStatic
        fun findByValue(value: Int): PicTranslateScene? = fromValue(value)
        /**
         * For example, 6 gives QaTranslateDetail, and 8 or any negative gives null.
         */
        fun fromValue(value: Int): PicTranslateScene? = when(value) {
            0 -> Unknown
            1 -> ReadingAIExplain
            2 -> ReadingQa
            3 -> QaSummaryContent
            4 -> QaSummaryWords
            5 -> QaTranslate
            6 -> QaTranslateDetail
            7 -> QaFree
            else -> null
        }
    }
}
