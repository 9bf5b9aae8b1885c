/*
 * Maps each emotion code carried in messages to a named constant and back. Gson reads and writes a
 * constant by its @SerializedName text, which here is the code's decimal digits, while findByValue
 * turns a raw Int into the constant. For every constant, the constructor value, the serialized
 * name and the findByValue branch must agree, so adding one means touching all three.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class EmotionType(val value: Int) {

    @SerializedName("0")
    EmotionType_Unknown(0),

    @SerializedName("1")
    EmotionType_Hi(1),

    @SerializedName("2")
    EmotionType_Happy(2),

    @SerializedName("3")
    EmotionType_Sympathy(3),

    @SerializedName("4")
    EmotionType_Encourage(4),

    @SerializedName("5")
    EmotionType_Grateful(5),

    @SerializedName("6")
    EmotionType_Sad(6),

    @SerializedName("7")
    EmotionType_Appreciate(7),

    @SerializedName("8")
    EmotionType_Neutral(8),

    @SerializedName("9")
    EmotionType_Naughty(9),

    @SerializedName("10")
    EmotionType_Goodbye(10),

    @SerializedName("11")
    EmotionType_Applaud(11),

    @SerializedName("12")
    EmotionType_Shy(12),

    @SerializedName("13")
    EmotionType_Admire(13),

    @SerializedName("14")
    EmotionType_Proud(14),

    @SerializedName("15")
    EmotionType_Excited(15),

    @SerializedName("16")
    EmotionType_Sorry(16),

    @SerializedName("17")
    EmotionType_Think(17),

    @SerializedName("18")
    EmotionType_Teach(18),
    ;
    companion object {
        @JvmStatic
        fun findByValue(value: Int): EmotionType? = when(value) {
            0 -> EmotionType_Unknown
            1 -> EmotionType_Hi
            2 -> EmotionType_Happy
            3 -> EmotionType_Sympathy
            4 -> EmotionType_Encourage
            5 -> EmotionType_Grateful
            6 -> EmotionType_Sad
            7 -> EmotionType_Appreciate
            8 -> EmotionType_Neutral
            9 -> EmotionType_Naughty
            10 -> EmotionType_Goodbye
            11 -> EmotionType_Applaud
            12 -> EmotionType_Shy
            13 -> EmotionType_Admire
            14 -> EmotionType_Proud
            15 -> EmotionType_Excited
            16 -> EmotionType_Sorry
            17 -> EmotionType_Think
            18 -> EmotionType_Teach
            else -> null
        }
    }
}
