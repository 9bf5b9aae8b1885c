/*
 * Enumerates teacher sticker kinds by wire code, with the Gson names and the findByValue table
 * keyed on the same numbers. Codes come in sparse groups: 0–2, 21, 41–44, 61–79, 101–103 and
 * 201–204. Any Int between groups, such as 3 or 50, has no constant, and findByValue returns null
 * for it rather than Unknown. When adding a code, keep the value, the @SerializedName string and
 * the when branch in step.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class TeacherStickerType(val value:Int){
    /**
     * Unknown is a real constant with code 0, distinct from the null that findByValue returns for
     * unmatched codes, so a caller treating both as missing has to check both.
     */
    @SerializedName(value = "0") Unknown(0),
    @SerializedName(value = "1") Positive(1),
    @SerializedName(value = "2") Negative(2),
    @SerializedName(value = "21") Strong_Reminder(21),
    @SerializedName(value = "41") Feedback_Positive(41),
    @SerializedName(value = "42") Feedback_Negative(42),
    @SerializedName(value = "43") Feedback_Facial(43),
    @SerializedName(value = "44") Question_Ask(44),
    /**
     * Codes 61 through 79 run without gaps, so findByValue matches every Int in that range.
     */
    @SerializedName(value = "61") Positive_Surprise_Suspected(61),
    @SerializedName(value = "62") Positive_Surprise_High_Energy_Recognition(62),
    @SerializedName(value = "63") Positive_Happy_Right(63),
    @SerializedName(value = "64") Positive_Happy_Right_Really_Know(64),
    @SerializedName(value = "65") Positive_Happy_Right_More_Frustrated(65),
    @SerializedName(value = "66") Positive_Gratified_Right_Slow(66),
    @SerializedName(value = "67") Positive_Defense_Right_Feedback(67),
    @SerializedName(value = "68") Negative_Give_Another_Chance(68),
    @SerializedName(value = "69") Negative_Angry_No_Thinking(69),
    @SerializedName(value = "70") Negative_Inspire_Not_Discouraged(70),
    @SerializedName(value = "71") Negative_Inspire_See_Prompt(71),
    @SerializedName(value = "72") Negative_Sorry_Wrong(72),
    @SerializedName(value = "73") Negative_Defense_Wrong_Feedback(73),
    @SerializedName(value = "74") Unanswered_Inquiry_Unfortunately(74),
    @SerializedName(value = "75") Do_Not_Know_First(75),
    @SerializedName(value = "76") Do_Not_Know_Second_Appease(76),
    @SerializedName(value = "77") Negative_Sorry_Before_Test_Wrong(77),
    @SerializedName(value = "78") Unanswered_Before_Test_Timeout_Appease(78),
    @SerializedName(value = "79") Do_Not_Know_Before_Test_Second_Appease(79),
    /**
     * Gson writes Practice_Good as the JSON string "101" and reads "101" or a bare 101 back to it,
     * while an unlisted name such as "104" reads as null.
     */
    @SerializedName(value = "101") Practice_Good(101),
    @SerializedName(value = "102") Practice_Normal(102),
    @SerializedName(value = "103") Practice_Bad(103),
    @SerializedName(value = "201") Praise(201),
    @SerializedName(value = "202") Comfort(202),
    @SerializedName(value = "203") Encourage(203),
    @SerializedName(value = "204") Pity(204)
    ;

    companion object{
        /**
         * Each when branch must mirror one constant above; for example 204 returns Pity and 205
         * returns null.
         */
        @JvmStatic
        fun findByValue(value:Int):TeacherStickerType?{
            return when(value){
            0 -> Unknown
            1 -> Positive
            2 -> Negative
            21 -> Strong_Reminder
            41 -> Feedback_Positive
            42 -> Feedback_Negative
            43 -> Feedback_Facial
            44 -> Question_Ask
            61 -> Positive_Surprise_Suspected
            62 -> Positive_Surprise_High_Energy_Recognition
            63 -> Positive_Happy_Right
            64 -> Positive_Happy_Right_Really_Know
            65 -> Positive_Happy_Right_More_Frustrated
            66 -> Positive_Gratified_Right_Slow
            67 -> Positive_Defense_Right_Feedback
            68 -> Negative_Give_Another_Chance
            69 -> Negative_Angry_No_Thinking
            70 -> Negative_Inspire_Not_Discouraged
            71 -> Negative_Inspire_See_Prompt
            72 -> Negative_Sorry_Wrong
            73 -> Negative_Defense_Wrong_Feedback
            74 -> Unanswered_Inquiry_Unfortunately
            75 -> Do_Not_Know_First
            76 -> Do_Not_Know_Second_Appease
            77 -> Negative_Sorry_Before_Test_Wrong
            78 -> Unanswered_Before_Test_Timeout_Appease
            79 -> Do_Not_Know_Before_Test_Second_Appease
            101 -> Practice_Good
            102 -> Practice_Normal
            103 -> Practice_Bad
            // 201–204 form the last group, so any code above 204 returns null.
            201 -> Praise
            202 -> Comfort
            203 -> Encourage
            204 -> Pity
                else -> null
            }
        }
    }
}
