/*
 * Carries a slice's identity and display codes, lengths, modify flag, content type, content and
 * homework ids, as the slice payload of a Node.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SliceData implements Serializable {

    private static final long serialVersionUID = 0L;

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

    @SerializedName("total_length")
    public int totalLength;

    @SerializedName("module_end_len")
    public int moduleEndLen;

    /**
     * A primitive boolean, so a payload without modify_required reads as false.
     */
    @SerializedName("modify_required")
    public boolean modifyRequired;

    @SerializedName("content_type")
    public ContentType contentType;

    public String content;

    public SliceHomework homework;

}
