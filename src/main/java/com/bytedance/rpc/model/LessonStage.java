/*
 * Enumerates lesson stages, each tied to an int code that is also its quoted Gson JSON value.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

public enum LessonStage {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Answering(1),
    @SerializedName("2")
    Correcting(2),
    @SerializedName("3")
    Finish(3),
    @SerializedName("4")
    WaitingAnswer(4),
    ;
    private final int value;

    LessonStage(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * findByValue(4) returns WaitingAnswer. Codes outside 0 to 4 give null.
     */
    public static LessonStage findByValue(int value) {
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return Answering;
            case 2:
                return Correcting;
            case 3:
                return Finish;
            case 4:
                return WaitingAnswer;
            default:
                return null;
        }
    }
}
