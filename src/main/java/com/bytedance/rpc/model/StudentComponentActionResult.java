/*
 * Defines eleven outcome codes, 0 to 10, for a student's action on a task component. Gson converts
 * between each constant and the quoted code in its annotation, and findByValue converts a raw int.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

// 学生任务动作状态
public enum StudentComponentActionResult {
    /**
     * Each annotation string equals its constructor argument and its findByValue case, so adding a
     * code means updating all three in step.
     */
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    AllRight(1),
    @SerializedName("2")
    HalfRight(2),
    @SerializedName("3")
    Wrong(3),
    @SerializedName("4")
    Timeout(4),
    @SerializedName("5")
    WillNot(5),
    @SerializedName("6")
    Positive(6),
    @SerializedName("7")
    Negative(7),
    @SerializedName("8")
    Neutral(8),
    @SerializedName("9")
    Indifferent(9),
    @SerializedName("10")
    Skip(10);

    private final int value;
    private StudentComponentActionResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The codes have no gaps, so each ordinal equals its code, but the switch does not rely on
     * that; any int outside 0 to 10, such as -1 or 11, returns null.
     */
    public static StudentComponentActionResult findByValue(int value) { 
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return AllRight;
            case 2:
                return HalfRight;
            case 3:
                return Wrong;
            case 4:
                return Timeout;
            case 5:
                return WillNot;
            case 6:
                return Positive;
            case 7:
                return Negative;
            case 8:
                return Neutral;
            case 9:
                return Indifferent;
            case 10:
                return Skip;
            default:
                return null;
        }
    }
}
