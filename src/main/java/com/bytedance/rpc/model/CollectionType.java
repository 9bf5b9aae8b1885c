/*
 * Enumerates kinds of collected items by int code, with 0 as the invalid value. Gson uses the
 * @SerializedName strings, LessonCollection stores it under collection_type, and findByValue maps
 * an int back.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

public enum CollectionType {
    /**
     * 错误枚举值
     */
    @SerializedName("0")
    Unknown(0),

    /**
     * 小黑板
     */
    @SerializedName("1")
    Tip(1),

    /**
     * 图片题干
     */
    @SerializedName("2")
    ImageExp(2),

    /**
     * 个人收藏 trick
     */
    @SerializedName("3")
    Personal(3),
    ;

    private final int value;

    CollectionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unmatched codes such as 4 return null, not Unknown, so a null check is still needed.
     */
    public static CollectionType findByValue(int value) {
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return Tip;
            case 2:
                return ImageExp;
            case 3:
                return Personal;
            default:
                return null;
        }
    }
}
