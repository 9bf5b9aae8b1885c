/*
 * Enumerates review result states with codes 1 to 4, which Gson writes as quoted strings.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

public enum ReviewResultStatus {

    //审核中
    @SerializedName("1")
    Reviewing(1),

    //机审不通过
    @SerializedName("2")
    MachineNoPass(2),

    //人工不通过
    @SerializedName("3")
    ArtificialNoPass(3),

    //通过
    @SerializedName("4")
    Pass(4),
    ;

    private final int value;

    ReviewResultStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * No constant has code 0, so findByValue(0) returns null, as do codes above 4. Callers cannot
     * rely on a zero default mapping to a constant.
     */
    public static ReviewResultStatus findByValue(int value) {
        switch (value) {
            case 1:
                return Reviewing;
            case 2:
                return MachineNoPass;
            case 3:
                return ArtificialNoPass;
            case 4:
                return Pass;
            default:
                return null;
        }
    }
}
