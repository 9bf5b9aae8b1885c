/*
 * Enumerates grades, each paired with an int code. Gson reads and writes each constant by its code
 * as a string, and findByValue maps a raw int back to a constant.
 */
package com.edu.k12.hippo.model;

import com.google.gson.annotations.SerializedName;

// 枚举年级
public enum  Grade  {
    /**
     * Gson uses these names, so a grade is written as the JSON string "0", "1" and so on, not as
     * the constant name.
     */
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    GradeOne(1),
    @SerializedName("2")
    GradeTwo(2),
    @SerializedName("3")
    GradeThree(3),
    @SerializedName("4")
    GradeFour(4),
    @SerializedName("5")
    GradeFive(5),
    @SerializedName("6")
    GradeSix(6),
    @SerializedName("7")
    GradeSeven(7),
    @SerializedName("8")
    GradeEight(8),
    @SerializedName("9")
    GradeNine(9),
    @SerializedName("10")
    GradeTen(10),
    @SerializedName("11")
    GradeEleven(11),
    @SerializedName("12")
    GradeTwelve(12),
    @SerializedName("100016")
    NoneGrade(100016) // 无法选择年级
    ;

    private final int value;
    private Grade(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * A switch from code to constant; any code without a case, for example 13 or -1, returns null,
     * so callers must check the result before use.
     */
    public static Grade findByValue(int value) {
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return GradeOne;
            case 2:
                return GradeTwo;
            case 3:
                return GradeThree;
            case 4:
                return GradeFour;
            case 5:
                return GradeFive;
            case 6:
                return GradeSix;
            case 7:
                return GradeSeven;
            case 8:
                return GradeEight;
            case 9:
                return GradeNine;
            case 10:
                return GradeTen;
            case 11:
                return GradeEleven;
            case 12:
                return GradeTwelve;
            case 100016:
                return NoneGrade;
            default:
                return null;
        }
    }
}
