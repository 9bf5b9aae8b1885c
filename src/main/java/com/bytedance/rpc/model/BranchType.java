/*
 * Enumerates branch kinds, each tied to an int code. Gson converts through the @SerializedName
 * strings and findByValue converts an int back, so a new kind needs both a matching string and a
 * case.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

public enum BranchType {
    /**
     * 0
     */
    @SerializedName("0")
    Unknown(0),

    /**
     * 1: 直接新增节点
     */
    @SerializedName("1")
    Direct(1),

    /**
     * 2: 答题以后再新增节点，普通分支节点
     */
    @SerializedName("2")
    Question(2),

    /**
     * 3: 题目类型分支节点，题目计算步骤
     */
    @SerializedName("3")
    Calculate(3),
    ;

    private final int value;

    BranchType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * findByValue(3) returns Calculate, while any code outside 0 to 3, such as 4, returns null.
     */
    public static BranchType findByValue(int value) {
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return Direct;
            case 2:
                return Question;
            case 3:
                return Calculate;
            default:
                return null;
        }
    }
}
