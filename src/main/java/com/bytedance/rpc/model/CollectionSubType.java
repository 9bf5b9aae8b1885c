/*
 * Enumerates collection sub kinds with codes 0 to 2, where 0 marks an invalid value; the same
 * codes back both the Gson strings and findByValue.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

public enum CollectionSubType {
    /**
     * 错误枚举值
     */
    @SerializedName("0")
    Unknown(0),

    /**
     * 收藏1
     */
    @SerializedName("1")
    Collection1(1),

    /**
     * 收藏2
     */
    @SerializedName("2")
    Collection2(2),
    ;

    private final int value;

    CollectionSubType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * findByValue(2) returns Collection2; negative codes or codes above 2 return null rather than
     * Unknown.
     */
    public static CollectionSubType findByValue(int value) {
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return Collection1;
            case 2:
                return Collection2;
            default:
                return null;
        }
    }
}
