/*
 * Lists scenes in which a search piece is generated, keyed by codes 0 to 8. They include stem
 * adjustments, model or certification switches, solving modes, lazy loading and image generation.
 * JSON carries each code as a string.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class GenSearchPieceSceneType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    OcrStemAdjust(1),
    @SerializedName("2")
    SwitchModel(2),
    @SerializedName("3")
    QuestionBoxAdjust(3),
    @SerializedName("4")
    QuickQuestionSolve(4),
    @SerializedName("5")
    DeepThinkQuestionSolve(5),
    @SerializedName("6")
    LazyLoading(6),
    @SerializedName("7")
    GenImage(7),
    @SerializedName("8")
    SwitchCertify(8);

    companion object {
        /**
         * Returns null for codes outside 0..8. A new scene needs both a constant and a branch
         * here.
         */
        @JvmStatic
        fun findByValue(value: Int): GenSearchPieceSceneType? = when (value) {
            0 -> Unknown
            1 -> OcrStemAdjust
            2 -> SwitchModel
            3 -> QuestionBoxAdjust
            4 -> QuickQuestionSolve
            5 -> DeepThinkQuestionSolve
            6 -> LazyLoading
            7 -> GenImage
            8 -> SwitchCertify
            else -> null
        }
    }
}
