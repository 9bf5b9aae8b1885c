/*
 * Enumerates a review outcome (unknown, pass or reject) with codes 0 to 2 used as Gson JSON
 * strings. LessonSlice.reviewStatus holds it.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

public enum ReviewResult {
    @SerializedName("0")
    UnKnown(0),
    @SerializedName("1")
    Pass(1),
    @SerializedName("2")
    Reject(2),
    ;
    private final int value;

    ReviewResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Codes outside 0 to 2 return null.
     */
    public static ReviewResult findByValue(int value) {
        switch (value) {
            case 0:
                return UnKnown;
            case 1:
                return Pass;
            case 2:
                return Reject;
            default:
                return null;
        }
    }
}
