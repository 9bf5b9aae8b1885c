/*
 * Carries one review detail entry: display code, title, content, a slice id, and a MaterialType
 * that Gson binds from material_type.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.bytedance.rpc.model.kotlin.MaterialType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CQCReviewDetail implements Serializable {

    // 持有 FieldType 类的引用
    private static Class fieldTypeClassRef = FieldType.class;
    private static final long serialVersionUID = 0L;

    @SerializedName("display_code")
    public String displayCode;

    public String title;

    public String content;

    @SerializedName("material_type")
    public MaterialType materialType;

    /**
     * A missing slice_id key leaves this primitive at 0.
     */
    @SerializedName("slice_id")
    public long sliceId;

}
