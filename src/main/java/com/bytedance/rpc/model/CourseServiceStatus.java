/*
 * Enumerates the before, during and after service stages as codes 1 to 3. Gson uses the
 * @SerializedName strings and findByValue maps an int back.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

public enum CourseServiceStatus {
    /**
     * 服务前
     */
    @SerializedName("1")
    BEFORE_SERVICE(1),

    /**
     * 服务中
     */
    @SerializedName("2")
    IN_SERVICE(2),

    /**
     * 服务后
     */
    @SerializedName("3")
    END_SERVICE(3),
    ;

    private final int value;

    CourseServiceStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Code 0 and anything above 3 return null, because there is no unknown constant.
     */
    public static CourseServiceStatus findByValue(int value) {
        switch (value) {
            case 1:
                return BEFORE_SERVICE;
            case 2:
                return IN_SERVICE;
            case 3:
                return END_SERVICE;
            default:
                return null;
        }
    }
}
