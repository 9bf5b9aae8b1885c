/*
 * Holds a package's identity code, display code and AI weight, carried in Node.packageData.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PackageData implements Serializable {

    private static final long serialVersionUID = 0L;

    /**
     * Static, which keeps it out of Gson output.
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
     * AI权重
     */
    @SerializedName("ai_weight")
    public int aiWeight;


}
