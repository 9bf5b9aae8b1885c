/*
 * Enumerates breakpoint kinds with codes 1 to 7 and no zero constant. Gson reads and writes the
 * code strings from @SerializedName, and findByValue maps ints back with a switch.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

public enum BreakpointTypeForCreate {
    /**
     * 1
     */
    @SerializedName("1")
    Video(1),

    /**
     * 2
     */
    @SerializedName("2")
    Component(2),

    /**
     * 3
     */
    @SerializedName("3")
    Fast(3),

    /**
     * 4
     */
    @SerializedName("4")
    Slow(4),

    /**
     * 5
     */
    @SerializedName("5")
    Scene(5),

    /**
     * 6
     */
    @SerializedName("6")
    ReadQuestion(6),

    /**
     * 7
     */
    @SerializedName("7")
    Image(7);

    private final int value;

    BreakpointTypeForCreate(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any int outside 1 to 7, including 0, returns null, so callers must check the result before
     * use.
     */
    public static BreakpointTypeForCreate findByValue(int value) {
        switch (value) {
            case 1:
                return Video;
            case 2:
                return Component;
            case 3:
                return Fast;
            case 4:
                return Slow;
            case 5:
                return Scene;
            case 6:
                return ReadQuestion;
            case 7:
                return Image;
            default:
                return null;
        }
    }
}
