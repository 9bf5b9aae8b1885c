/*
 * Enumerates how a lesson is used, with codes 0 to 13 that Gson writes as quoted strings.
 * LessonData.usageType holds one of these.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

public enum LessonUsageType {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Systematic(1),
    @SerializedName("2")
    Topical(2),
    @SerializedName("3")
    Experiential(3),
    @SerializedName("4")
    Trial(4),
    @SerializedName("5")
    Pretest(5),
    @SerializedName("6")
    Diagnostic(6),
    /**
     * This code is 7 here but 8 for SmartPractice in LessonKind, so the two enums cannot be
     * swapped by code.
     */
    @SerializedName("7")
    SmartPractice(7),
    @SerializedName("8")
    RankTest(8),
    @SerializedName("9")
    WritingSkill(9),
    @SerializedName("10")
    ReadingQuestion(10),
    @SerializedName("11")
    Introduction(11),
    @SerializedName("12")
    Summary(12),
    @SerializedName("13")
    Lecture(13),
    ;

    private final int value;

    LessonUsageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Maps a raw code back through a switch: 7 gives SmartPractice and 13 gives Lecture. A code
     * without a case returns null, so a code that appears on the wire but not here comes back as
     * null.
     */
    public static LessonUsageType findByValue(int value) {
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return Systematic;
            case 2:
                return Topical;
            case 3:
                return Experiential;
            case 4:
                return Trial;
            case 5:
                return Pretest;
            case 6:
                return Diagnostic;
            case 7:
                return SmartPractice;
            case 8:
                return RankTest;
            case 9:
                return WritingSkill;
            case 10:
                return ReadingQuestion;
            case 11:
                return Introduction;
            case 12:
                return Summary;
            case 13:
                return Lecture;
            default:
                return null;
        }
    }
}
