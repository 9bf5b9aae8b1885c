/*
 * Enumerates component kinds with dense codes 0 to 12. Its codes differ from ComponentDesignType
 * for constants with the same name: Fill is 2 here but 44 there, and SelfQA is 6 here but 46
 * there. An int from one enum therefore must not be looked up in the other. Gson uses the
 * @SerializedName strings and findByValue maps ints back.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

public enum ComponentType {
    /**
     * Unknown
     */
    @SerializedName("0")
    Unknown(0),

    /**
     * 普通选择
     */
    @SerializedName("1")
    Select(1),

    /**
     * 普通填空
     */
    @SerializedName("2")
    Fill(2),

    /**
     * 问答
     */
    @SerializedName("3")
    QA(3),

    /**
     * 复杂题
     */
    @SerializedName("4")
    Guess(4),

    /**
     * 用于问讲够开场目的并掌握动态内容
     */
    @SerializedName("5")
    Note(5),

    /**
     * 开口答题（proCheck)
     */
    @SerializedName("6")
    SelfQA(6),

    /**
     * 简单问答
     */
    @SerializedName("7")
    SimpleQA(7),

    /**
     * 语标
     */
    @SerializedName("8")
    Language(8),

    /**
     * 问答2.0
     */
    @SerializedName("9")
    QAV2(9),

    /**
     * 百炼成钢题
     */
    @SerializedName("10")
    TinderQA(10),

    /**
     * 教录APP组件类型
     */
    @SerializedName("11")
    Custom(11),

    /**
     * 平行语言互动组件
     */
    @SerializedName("12")
    ParallelLanguage(12),
    ;

    private final int value;

    ComponentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * findByValue(9) returns QAV2, while values below 0 or above 12 return null.
     */
    public static ComponentType findByValue(int value) {
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return Select;
            case 2:
                return Fill;
            case 3:
                return QA;
            case 4:
                return Guess;
            case 5:
                return Note;
            case 6:
                return SelfQA;
            case 7:
                return SimpleQA;
            case 8:
                return Language;
            case 9:
                return QAV2;
            case 10:
                return TinderQA;
            case 11:
                return Custom;
            case 12:
                return ParallelLanguage;
            default:
                return null;
        }
    }
}
