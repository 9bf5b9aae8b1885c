/*
 * Describes an image by URL and URI, pixel width and height, format, three sized URLs, signed and
 * dynamic flags, and a template id, with Gson mapping the snake_case keys.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageV2 implements Serializable {

    // 持有 FieldType 类的引用
    private static Class fieldTypeClassRef = FieldType.class;
    private static final long serialVersionUID = 0L;

    @SerializedName("image_url")
    public String imageUrl;

    @SerializedName("image_uri")
    public String imageUri;

    public int width;
    public int height;

    public String format;

    // 三种分辨率大图
    @SerializedName("large_url")
    public String largeUrl;
    @SerializedName("middle_url")
    public String middleUrl;
    @SerializedName("small_url")
    public String smallUrl;

    /**
     * The field is named isSigned, so this annotation is what ties it to the JSON key is_signed
     * rather than isSigned.
     */
    @SerializedName("is_signed")
    public boolean isSigned;

    @SerializedName("is_dynamic")
    public boolean isDynamic;

    // 平凡卡模版图 id
    public String template;

}
