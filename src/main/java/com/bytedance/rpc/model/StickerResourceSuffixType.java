/*
 * Maps the int codes 0, 1 and 2 for a sticker resource's file kind to constants, both for Gson,
 * which reads and writes each constant as its annotated string, and for raw ints through
 * findByValue.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

public enum StickerResourceSuffixType {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Png(1),
    @SerializedName("2")
    Zip(2);

    private final int value;
    private StickerResourceSuffixType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null, not Unknown, for any code outside 0 to 2, so findByValue(3) yields null while
     * findByValue(0) yields Unknown.
     */
    public static StickerResourceSuffixType findByValue(int value) { 
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return Png;
            case 2:
                return Zip;
            default:
                return null;
        }
    }
}
