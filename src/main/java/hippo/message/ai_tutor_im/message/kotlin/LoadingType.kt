/*
 * Pairs each loading type with an integer code from 0 to 4, which Gson writes as a quoted string,
 * and resolves raw codes back to constants.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class LoadingType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    StarBlinking(1),
    @SerializedName("2")
    InternetSearching(2),
    @SerializedName("3")
    ImageGenerating(3),
    @SerializedName("4")
    AiLessonUgcProduction(4);

    companion object {
        /**
         * Lets Java callers write LoadingType.findByValue(3) without going through Companion; it
         * returns ImageGenerating, the same result as fromValue.
         */
        @JvmStatic
        fun findByValue(value: Int): LoadingType? = fromValue(value)
        fun fromValue(value: Int): LoadingType? = when(value) {
            0 -> Unknown
            1 -> StarBlinking
            2 -> InternetSearching
            3 -> ImageGenerating
            4 -> AiLessonUgcProduction
            else -> null
        }
    }
}
