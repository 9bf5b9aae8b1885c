/*
 * Carries a module's identity and display codes and its minimum and maximum durations, as the
 * module payload of a Node.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModuleData implements Serializable {

    private static final long serialVersionUID = 0L;

    /**
     * Static, so Gson does not serialize it.
     */
    private static Class fieldTypeClassRef = FieldType.class;

    /**
     * 该结构的唯一标识号
     */
    @SerializedName("identity_code")
    public String identityCode;

    /**
     * 展示编码
     */
    @SerializedName("display_code")
    public String displayCode;

    /**
     * 最短耗时
     */
    @SerializedName("min_time_len")
    public int minTimeLen;

    /**
     * 最长耗时
     */
    @SerializedName("max_time_len")
    public int maxTimeLen;

}
