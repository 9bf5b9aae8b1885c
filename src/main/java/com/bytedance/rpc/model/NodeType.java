package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

public enum NodeType {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Lesson(1),
    @SerializedName("2")
    Module(2),
    @SerializedName("3")
    SlicePackage(3),
    @SerializedName("4")
    Slice(4),
    @SerializedName("5")
    Branch(5);

    private final int value;

    NodeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
