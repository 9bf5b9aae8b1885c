/*
 * Enumerates lesson strategy types with codes 0 to 4. LessonData.strategyType holds one of them,
 * and Gson serializes it as the quoted code.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

public enum LessonStrategyType {

    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    QuestionGroupStrategy(1),
    @SerializedName("2")
    LessonStrategy(2),
    @SerializedName("3")
    ReviewStrategy(3),
    @SerializedName("4")
    LightningStrategy(4),


    ;

    /**
     * Final, so the constructor sets each constant's code exactly once.
     */
    private final int value;

    LessonStrategyType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns the constant for codes 0 to 4, for example LightningStrategy for 4, and null for
     * anything else.
     */
    public static LessonStrategyType findByValue(int value) {
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return QuestionGroupStrategy;
            case 2:
                return LessonStrategy;
            case 3:
                return ReviewStrategy;
            case 4:
                return LightningStrategy;
            default:
                return null;
        }
    }
}
