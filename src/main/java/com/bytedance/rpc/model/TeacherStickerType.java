/*
 * Enumerates 34 teacher-sticker emotion codes in separate numeric bands: 0 to 2, 21, 41 to 44, 61
 * to 79, 101 to 103 and 201 to 204. Each constant carries the same code as a string for Gson.
 * getValue yields the code, and findByValue maps an int back, returning null for every code
 * between bands. Because of these gaps, ordinal and code differ from Strong_Reminder on.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

// 老师贴片情绪类型
public enum TeacherStickerType {
    /**
     * Unknown is a real constant for code 0 and is not the same as the null that findByValue
     * returns for unlisted codes.
     */
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Positive(1),
    @SerializedName("2")
    Negative(2),
    /**
     * The only code between 2 and 41; Strong_Reminder has ordinal 3 but code 21, so ordinal()
     * cannot stand in for the wire value.
     */
    @SerializedName("21")
    Strong_Reminder(21),
    /**
     * Codes 41 to 44 run without gaps; 45 to 60 have no constant.
     */
    @SerializedName("41")
    Feedback_Positive(41),
    @SerializedName("42")
    Feedback_Negative(42),
    @SerializedName("43")
    Feedback_Facial(43),
    @SerializedName("44")
    Question_Ask(44),
    /**
     * Codes 61 to 79 form one unbroken run of nineteen constants, the longest in this enum.
     */
    @SerializedName("61")
    Positive_Surprise_Suspected(61),
    @SerializedName("62")
    Positive_Surprise_High_Energy_Recognition(62),
    @SerializedName("63")
    Positive_Happy_Right(63),
    @SerializedName("64")
    Positive_Happy_Right_Really_Know(64),
    @SerializedName("65")
    Positive_Happy_Right_More_Frustrated(65),
    @SerializedName("66")
    Positive_Gratified_Right_Slow(66),
    @SerializedName("67")
    Positive_Defense_Right_Feedback(67),
    @SerializedName("68")
    Negative_Give_Another_Chance(68),
    @SerializedName("69")
    Negative_Angry_No_Thinking(69),
    @SerializedName("70")
    Negative_Inspire_Not_Discouraged(70),
    @SerializedName("71")
    Negative_Inspire_See_Prompt(71),
    @SerializedName("72")
    Negative_Sorry_Wrong(72),
    @SerializedName("73")
    Negative_Defense_Wrong_Feedback(73),
    @SerializedName("74")
    Unanswered_Inquiry_Unfortunately(74),
    @SerializedName("75")
    Do_Not_Know_First(75),
    @SerializedName("76")
    Do_Not_Know_Second_Appease(76),
    @SerializedName("77")
    Negative_Sorry_Before_Test_Wrong(77),
    @SerializedName("78")
    Unanswered_Before_Test_Timeout_Appease(78),
    @SerializedName("79")
    Do_Not_Know_Before_Test_Second_Appease(79),
    /**
     * Codes 101 to 103; 80 to 100 have no constant, so findByValue(90) returns null.
     */
    @SerializedName("101")
    Practice_Good(101),
    @SerializedName("102")
    Practice_Normal(102),
    @SerializedName("103")
    Practice_Bad(103),
    /**
     * Codes 201 to 204 close the list. A new constant needs a matching annotation string,
     * constructor argument and findByValue case.
     */
    @SerializedName("201")
    Praise(201),
    @SerializedName("202")
    Comfort(202),
    @SerializedName("203")
    Encourage(203),
    @SerializedName("204")
    Pity(204);

    /**
     * Fixed per constant; the switch in findByValue is this enum's reverse lookup and must list
     * every value used here.
     */
    private final int value;
    private TeacherStickerType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Walks explicit cases rather than indexing values(), since the codes are sparse;
     * findByValue(44) returns Question_Ask while findByValue(45) returns null.
     */
    public static TeacherStickerType findByValue(int value) { 
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return Positive;
            case 2:
                return Negative;
            case 21:
                return Strong_Reminder;
            case 41:
                return Feedback_Positive;
            case 42:
                return Feedback_Negative;
            case 43:
                return Feedback_Facial;
            case 44:
                return Question_Ask;
            case 61:
                return Positive_Surprise_Suspected;
            case 62:
                return Positive_Surprise_High_Energy_Recognition;
            case 63:
                return Positive_Happy_Right;
            case 64:
                return Positive_Happy_Right_Really_Know;
            case 65:
                return Positive_Happy_Right_More_Frustrated;
            case 66:
                return Positive_Gratified_Right_Slow;
            case 67:
                return Positive_Defense_Right_Feedback;
            case 68:
                return Negative_Give_Another_Chance;
            case 69:
                return Negative_Angry_No_Thinking;
            case 70:
                return Negative_Inspire_Not_Discouraged;
            case 71:
                return Negative_Inspire_See_Prompt;
            case 72:
                return Negative_Sorry_Wrong;
            case 73:
                return Negative_Defense_Wrong_Feedback;
            case 74:
                return Unanswered_Inquiry_Unfortunately;
            case 75:
                return Do_Not_Know_First;
            case 76:
                return Do_Not_Know_Second_Appease;
            case 77:
                return Negative_Sorry_Before_Test_Wrong;
            case 78:
                return Unanswered_Before_Test_Timeout_Appease;
            case 79:
                return Do_Not_Know_Before_Test_Second_Appease;
            case 101:
                return Practice_Good;
            case 102:
                return Practice_Normal;
            case 103:
                return Practice_Bad;
            case 201:
                return Praise;
            case 202:
                return Comfort;
            case 203:
                return Encourage;
            case 204:
                return Pity;
            // Reached for any code without a constant, including negatives and every gap between
            // bands.
            default:
                return null;
        }
    }
}
