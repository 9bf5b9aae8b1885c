package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

public enum MaterialType {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Text(1),
    @SerializedName("2")
    Image(2),
    @SerializedName("3")
    Audio(3),
    @SerializedName("4")
    Video(4);

    private final int value;

    MaterialType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
