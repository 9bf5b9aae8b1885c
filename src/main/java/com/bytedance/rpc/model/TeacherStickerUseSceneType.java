/*
 * Codes the places or components where a teacher sticker may be used, 0 to 5 without gaps. Gson
 * uses the annotation strings, and findByValue turns an int back into a constant.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

// 老师贴片使用场景类型，组件或者使用地点
public enum TeacherStickerUseSceneType {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Qa_Component_V2(1),
    @SerializedName("2")
    Self_Questioning(2),
    @SerializedName("3")
    User_Feedback(3),
    @SerializedName("4")
    Homework(4),
    @SerializedName("5")
    Practice_Externalization(5);

    private final int value;
    private TeacherStickerUseSceneType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for any int outside 0 to 5; with these contiguous codes, findByValue(4) is
     * Homework, matching its ordinal.
     */
    public static TeacherStickerUseSceneType findByValue(int value) { 
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return Qa_Component_V2;
            case 2:
                return Self_Questioning;
            case 3:
                return User_Feedback;
            case 4:
                return Homework;
            case 5:
                return Practice_Externalization;
            default:
                return null;
        }
    }
}
