/*
 * Enumerates review types with codes 0 to 3, each serialized by Gson as its quoted code.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

public enum ReviewType {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Diagnosis(1),
    @SerializedName("2")
    Actual(2),
    @SerializedName("3")
    Other(3),
    ;
    private final int value;

    ReviewType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Maps 1 to Diagnosis, 2 to Actual and 3 to Other. Unlisted codes return null rather than
     * Unknown.
     */
    public static ReviewType findByValue(int value) {
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return Diagnosis;
            case 2:
                return Actual;
            case 3:
                return Other;
            default:
                return null;
        }
    }
}
