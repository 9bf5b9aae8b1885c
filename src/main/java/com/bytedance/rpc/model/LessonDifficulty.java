/*
 * Enumerates lesson difficulty levels with fixed int codes 0 to 4. Gson uses each constant's
 * quoted code as its JSON form, and findByValue turns a raw code back into a constant.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

public enum LessonDifficulty {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Simple(1),
    @SerializedName("2")
    General(2),
    @SerializedName("3")
    Difficult(3),
    @SerializedName("4")
    Common(4),
    ;
    private final int value;

    LessonDifficulty(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Unlisted codes, such as 5 or -1, yield null rather than Unknown.
     */
    public static LessonDifficulty findByValue(int value) {
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return Simple;
            case 2:
                return General;
            case 3:
                return Difficult;
            case 4:
                return Common;
            default:
                return null;
        }
    }
}
