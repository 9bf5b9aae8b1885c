/*
 * Enumerates review difficulty with codes 0 to 2, which Gson uses as quoted JSON strings.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

public enum ReviewDifficulty {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Basis(1),
    @SerializedName("2")
    Strengthen(2),
    ;

    private final int value;

    ReviewDifficulty(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns Basis for 1 and Strengthen for 2. Any other code except 0 returns null.
     */
    public static ReviewDifficulty findByValue(int value) {
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return Basis;
            case 2:
                return Strengthen;
            default:
                return null;
        }
    }
}
