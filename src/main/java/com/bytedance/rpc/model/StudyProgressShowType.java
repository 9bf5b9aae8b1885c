/*
 * Codes the ways of showing study progress as 1 and 2, plus UNKNOW for 0, and findByValue turns an
 * int back into a constant.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

//? 学习进度展示类型
//? 学习地图类型，专辑日历类型
public enum StudyProgressShowType {
    @SerializedName("0")
    UNKNOW(0),
    @SerializedName("1")
    STUDYMAP(1),
    @SerializedName("2")
    PROGRESSLIST(2);

    private final int value;
    private StudyProgressShowType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any int other than 0, 1 or 2 gives null.
     */
    public static StudyProgressShowType findByValue(int value) { 
        switch (value) {
            case 0:
                return UNKNOW;
            case 1:
                return STUDYMAP;
            case 2:
                return PROGRESSLIST;
            default:
                return null;
        }
    }
}
