/*
 * Enumerates the unit an item belongs to, lesson content or chapter review, with 0 as Unknown.
 * Gson uses the @SerializedName strings and findByValue maps ints back.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

public enum ItemUnit {
    /**
     * 未知
     */
    @SerializedName("0")
    Unknown(0),

    /**
     * 课时内容
     */
    @SerializedName("1")
    Lesson(1),

    /**
     * 单元复习
     */
    @SerializedName("2")
    Chapter(2),
    ;

    private final int value;

    ItemUnit(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Values outside 0 to 2 return null.
     */
    public static ItemUnit findByValue(int value) {
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return Lesson;
            case 2:
                return Chapter;
            default:
                return null;
        }
    }
}
