/*
 * Codes nine kinds of user operation during a lesson, 0 to 8, such as entry, exit and pause. Gson
 * reads and writes each as its quoted code, getValue returns the int, and findByValue maps an int
 * back.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

public enum UserLessonOperationKind {
    @SerializedName("0")
    UNKNOWN(0),
    @SerializedName("1")
    ENTRY(1),
    @SerializedName("2")
    EXIT(2),
    @SerializedName("3")
    PAUSE(3),
    @SerializedName("4")
    SPEED(4),
    @SerializedName("5")
    RETREAT(5),
    @SerializedName("6")
    MULTIPLY(6),
    @SerializedName("7")
    SPEED_TOUCH(7),
    @SerializedName("8")
    RETREAT_TOUCH(8);

    private final int value;
    private UserLessonOperationKind(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The codes are contiguous, so every int from 0 to 8 has a constant, and any other int, such
     * as 9 or -1, returns null rather than UNKNOWN.
     */
    public static UserLessonOperationKind findByValue(int value) { 
        switch (value) {
            case 0:
                return UNKNOWN;
            case 1:
                return ENTRY;
            case 2:
                return EXIT;
            case 3:
                return PAUSE;
            case 4:
                return SPEED;
            case 5:
                return RETREAT;
            case 6:
                return MULTIPLY;
            case 7:
                return SPEED_TOUCH;
            case 8:
                return RETREAT_TOUCH;
            default:
                return null;
        }
    }
}
