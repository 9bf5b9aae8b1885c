/*
 * Lists six live-lesson study states coded 0 to 5 and converts them to and from ints, through the
 * annotation strings for Gson and through findByValue for raw ints.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

// 学生直播课学习状态
public enum StudentLessonStatus {
    @SerializedName("0")
    UnKnown(0),
    @SerializedName("1")
    NotStart(1),
    @SerializedName("2")
    Studying(2),
    @SerializedName("3")
    Finish(3),
    @SerializedName("4")
    Submitting(4),
    @SerializedName("5")
    WaitAnswer(5);

    private final int value;
    private StudentLessonStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns UnKnown for 0 but null for anything outside 0 to 5, so callers must handle null
     * apart from UnKnown.
     */
    public static StudentLessonStatus findByValue(int value) { 
        switch (value) {
            case 0:
                return UnKnown;
            case 1:
                return NotStart;
            case 2:
                return Studying;
            case 3:
                return Finish;
            case 4:
                return Submitting;
            case 5:
                return WaitAnswer;
            default:
                return null;
        }
    }
}
