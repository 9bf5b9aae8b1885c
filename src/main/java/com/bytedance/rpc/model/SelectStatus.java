/*
 * Enumerates whether selection is possible, with codes 0 to 2 that Gson writes as quoted strings.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

public enum SelectStatus {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    CanSelected(1),
    @SerializedName("2")
    CanNotSelected(2),
    ;
    private final int value;

    SelectStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns CanSelected for 1 and CanNotSelected for 2. Codes outside 0 to 2 give null.
     */
    public static SelectStatus findByValue(int value) {
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return CanSelected;
            case 2:
                return CanNotSelected;
            default:
                return null;
        }
    }
}
