/*
 * Enumerates lesson scenes with int codes 0 to 3, which also serve as their quoted Gson JSON
 * strings.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

public enum LessonScene {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    AICourse(1),
    @SerializedName("2")
    SmartPractice(2),
    @SerializedName("3")
    Test(3),
    ;

    private final int value;

    LessonScene(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Maps a raw code to its scene, for example 1 to AICourse. Any code above 3 or below 0 returns
     * null.
     */
    public static LessonScene findByValue(int value) {
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return AICourse;
            case 2:
                return SmartPractice;
            case 3:
                return Test;
            default:
                return null;
        }
    }
}
