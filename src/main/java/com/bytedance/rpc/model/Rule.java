/*
 * Holds a rule as a time unit and count plus an item unit and count, all raw ints under snake_case
 * JSON keys.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Rule implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class fieldTypeClassRef = FieldType.class;

    /**
     * 时间单位
     */
    @SerializedName("time_unit")
    public int timeUnit;

    /**
     * The count paired with timeUnit.
     */
    @SerializedName("time_num")
    public int timeNum;

    /**
     * 选题题目单位
     */
    @SerializedName("item_unit")
    public int itemUnit;

    /**
     * 个数
     */
    @SerializedName("item_num")
    public int itemNum;

}
