/*
 * Enumerates lesson statuses from draft through the review, modify and disable states. Each has an
 * int code from 0 to 10, which Gson writes as the quoted code string.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

public enum LessonStatus {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Draft(1),
    @SerializedName("2")
    ReviewRequired(2),
    @SerializedName("3")
    ReviewPass(3),
    @SerializedName("4")
    ReviewReject(4),
    @SerializedName("5")
    Disable(5),
    @SerializedName("6")
    InternalReviewRequired(6),
    @SerializedName("7")
    InternalModifyRequired(7),
    @SerializedName("8")
    RecheckRequired(8),
    @SerializedName("9")
    SpeakerConfirm(9),
    @SerializedName("10")
    CqcModifyRequired(10),
    ;
    /**
     * getValue returns this code and findByValue reverses it. It must stay equal to the constant's
     * annotation string.
     */
    private final int value;

    LessonStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Switches on the raw code: findByValue(3) gives ReviewPass and findByValue(10) gives
     * CqcModifyRequired. A code of 11 or any negative code gives null, so callers must handle a
     * missing status.
     */
    public static LessonStatus findByValue(int value) {
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return Draft;
            case 2:
                return ReviewRequired;
            case 3:
                return ReviewPass;
            case 4:
                return ReviewReject;
            case 5:
                return Disable;
            case 6:
                return InternalReviewRequired;
            case 7:
                return InternalModifyRequired;
            case 8:
                return RecheckRequired;
            case 9:
                return SpeakerConfirm;
            case 10:
                return CqcModifyRequired;
            default:
                return null;
        }
    }
}
