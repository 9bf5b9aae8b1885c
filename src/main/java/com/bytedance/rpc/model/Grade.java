/*
 * Enumerates school grades where each code is the grade year, 1 to 12, running from the first year
 * of primary through the third year of senior high, with 0 as Unknown. Gson converts through the
 * @SerializedName strings, and findByValue maps an int back with a switch.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

public enum Grade {
    /**
     * 未知
     */
    @SerializedName("0")
    Unknown(0),

    /**
     * 一年级
     */
    @SerializedName("1")
    Grade1(1),

    /**
     * 二年级
     */
    @SerializedName("2")
    Grade2(2),

    /**
     * 三年级
     */
    @SerializedName("3")
    Grade3(3),

    /**
     * 四年级
     */
    @SerializedName("4")
    Grade4(4),

    /**
     * 五年级
     */
    @SerializedName("5")
    Grade5(5),

    /**
     * 六年级
     */
    @SerializedName("6")
    Grade6(6),

    /**
     * 初一/小升初
     */
    @SerializedName("7")
    Grade7(7),

    /**
     * 初二
     */
    @SerializedName("8")
    Grade8(8),

    /**
     * 初三
     */
    @SerializedName("9")
    Grade9(9),

    /**
     * 高一/中考
     */
    @SerializedName("10")
    Grade10(10),

    /**
     * 高二
     */
    @SerializedName("11")
    Grade11(11),

    /**
     * 高三
     */
    @SerializedName("12")
    Grade12(12),
    ;

    /**
     * The code is the grade number itself, so grades can be compared by their int:
     * Grade7.getValue() is 7, which is greater than Grade6's 6.
     */
    private final int value;

    Grade(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * findByValue(12) returns Grade12 and findByValue(13) returns null; Unknown is returned only
     * for 0, not for out-of-range values.
     */
    public static Grade findByValue(int value) {
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return Grade1;
            case 2:
                return Grade2;
            case 3:
                return Grade3;
            case 4:
                return Grade4;
            case 5:
                return Grade5;
            case 6:
                return Grade6;
            case 7:
                return Grade7;
            case 8:
                return Grade8;
            case 9:
                return Grade9;
            case 10:
                return Grade10;
            case 11:
                return Grade11;
            case 12:
                return Grade12;
            default:
                return null;
        }
    }
}
