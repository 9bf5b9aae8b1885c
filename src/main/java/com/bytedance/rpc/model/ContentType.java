/*
 * Enumerates content kinds with codes 1 to 7. Null is an ordinary constant for code 1 and is
 * distinct from a Java null reference. Gson uses the @SerializedName strings and findByValue maps
 * ints back.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

public enum ContentType {
    /**
     * 空
     */
    @SerializedName("1")
    Null(1),

    /**
     * 视频
     */
    @SerializedName("2")
    Video(2),

    /**
     * 图片
     */
    @SerializedName("3")
    Image(3),

    /**
     * 互动 V2
     */
    @SerializedName("4")
    QaComponentV2(4),

    /**
     * 互动PRO
     */
    @SerializedName("5")
    SimpleQaComponent(5),

    /**
     * 切换语言类型设置
     */
    @SerializedName("6")
    LanguageTransition(6),

    /**
     * 百炼成钢题
     */
    @SerializedName("7")
    TinderQaComponent(7),
    ;

    private final int value;

    ContentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * findByValue(1) returns the Null constant, while 0 or 8 return a Java null, so callers must
     * tell the two apart; ContentType.Null != null.
     */
    public static ContentType findByValue(int value) {
        switch (value) {
            case 1:
                return Null;
            case 2:
                return Video;
            case 3:
                return Image;
            case 4:
                return QaComponentV2;
            case 5:
                return SimpleQaComponent;
            case 6:
                return LanguageTransition;
            case 7:
                return TinderQaComponent;
            default:
                return null;
        }
    }
}
