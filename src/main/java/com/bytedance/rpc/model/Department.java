package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

public enum Department {
    @SerializedName("1")
    Small(1),
    @SerializedName("2")
    Middle(2),
    @SerializedName("3")
    High(3);

    private final int value;

    Department(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
