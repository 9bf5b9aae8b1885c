/*
 * Grades item difficulty on a five-step scale, from code 1 for Simple up to 5 for Difficult, so a
 * higher code means a harder item. Gson uses the @SerializedName strings and findByValue maps ints
 * back.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

public enum ItemDifficulty {
    /**
     * 简单
     */
    @SerializedName("1")
    Simple(1),

    /**
     * 比较简单
     */
    @SerializedName("2")
    Easier(2),

    /**
     * 一般
     */
    @SerializedName("3")
    General(3),

    /**
     * 较难
     */
    @SerializedName("4")
    Harder(4),

    /**
     * 困难
     */
    @SerializedName("5")
    Difficult(5),
    ;

    private final int value;

    ItemDifficulty(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * There is no zero constant, so findByValue(0) returns null, as does any value above 5.
     */
    public static ItemDifficulty findByValue(int value) {
        switch (value) {
            case 1:
                return Simple;
            case 2:
                return Easier;
            case 3:
                return General;
            case 4:
                return Harder;
            case 5:
                return Difficult;
            default:
                return null;
        }
    }
}
