/*
 * Holds two mastery scores as doubles, the current one and the historical maximum; Gson binds them
 * from the JSON keys cur_mastery and max_mastery, and the class also supports Java serialization.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 聚合掌握度
 */
public class AggreMastery implements Serializable {

    // 持有 FieldType 类的引用
    private static Class fieldTypeClassRef = FieldType.class;
    private static final long serialVersionUID = 0L;

    /**
     * 当前掌握度
     */
    @SerializedName("cur_mastery")
    public double curMastery;

    /**
     * 历史最大掌握度
     */
    @SerializedName("max_mastery")
    public double maxMastery;

}
