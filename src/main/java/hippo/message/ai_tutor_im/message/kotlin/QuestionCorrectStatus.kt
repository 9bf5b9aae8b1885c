/*
 * Holds a question's marking status as integer codes 0 to 6, from all right to not answered. Gson
 * reads and writes each constant as its quoted code, and fromValue maps raw codes back.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class QuestionCorrectStatus(val value: Int) {
    /**
     * The zero constant is named QuestionCorrectStatusUnknown rather than Unknown as in the
     * sibling enums, so any lookup by name must use this name.
     */
    @SerializedName("0") QuestionCorrectStatusUnknown(0),
    // 全对
    @SerializedName("1") Right(1),
    // 全错
    @SerializedName("2") Wrong(2),
    // 部分对
    @SerializedName("3") HalfRight(3),
    // 正在批改
    @SerializedName("4") Correcting(4),
    // 无需批改
    @SerializedName("5") NoCorrecting(5),
    // 未作答
    @SerializedName("6") NoAnswer(6),
    ;

    companion object {
        @JvmStatic
        fun findByValue(value:Int): QuestionCorrectStatus? = fromValue(value)

        fun fromValue(value:Int): QuestionCorrectStatus? { 
            return when(value) {
                0 -> QuestionCorrectStatusUnknown
                1 -> Right
                2 -> Wrong
                3 -> HalfRight
                4 -> Correcting
                5 -> NoCorrecting
                6 -> NoAnswer
                else -> null
            }
        }
    }
}
