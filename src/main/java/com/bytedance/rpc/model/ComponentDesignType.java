/*
 * Enumerates component design kinds whose codes are sparse: Choice is 1 and the rest run from 44
 * to 50, with nothing in between. Gson converts through the @SerializedName strings and
 * findByValue maps an int back.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

public enum ComponentDesignType {
    @SerializedName("1")
    Choice(1),

    @SerializedName("44")
    Fill(44),

    @SerializedName("45")
    QA(45),

    @SerializedName("46")
    SelfQA(46),

    @SerializedName("47")
    Guess(47),

    /**
     * 用于问讲够开场目的并掌握动态内容
     */
    @SerializedName("48")
    Note(48),

    /**
     * 开口答题（proCheck）
     */
    @SerializedName("49")
    SimpleQA(49),

    /**
     * 语标
     */
    @SerializedName("50")
    Language(50),
    ;

    private final int value;

    ComponentDesignType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ComponentDesignType findByValue(int value) {
        switch (value) {
            case 1:
                return Choice;
            case 44:
                return Fill;
            case 45:
                return QA;
            case 46:
                return SelfQA;
            case 47:
                return Guess;
            case 48:
                return Note;
            case 49:
                return SimpleQA;
            case 50:
                return Language;
            default:
                return null;
        }
    }
}
