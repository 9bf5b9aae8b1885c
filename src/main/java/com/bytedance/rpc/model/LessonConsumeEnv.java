/*
 * Maps the lesson consumption environment between an int code and an enum constant. Gson reads and
 * writes each constant as its quoted code, such as "1" for Formal.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

public enum LessonConsumeEnv {
    @SerializedName("0")
    UnKnown(0),
    @SerializedName("1")
    Formal(1),
    @SerializedName("2")
    Offline(2),
    ;
    private final int value;

    LessonConsumeEnv(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns null for any code outside 0 to 2, so callers must check the result before using it.
     */
    public static LessonConsumeEnv findByValue(int value) {
        switch (value) {
            case 0:
                return UnKnown;
            case 1:
                return Formal;
            case 2:
                return Offline;
            default:
                return null;
        }
    }
}
