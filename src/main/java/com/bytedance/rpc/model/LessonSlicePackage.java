/*
 * Describes a package of slices within one lesson version: identity and display codes, name, AI
 * weight, sort order, and creation and update timestamps, keyed in JSON by snake_case names.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LessonSlicePackage implements Serializable {

    /**
     * Pinned at zero so serialized forms keep one version id even when fields change.
     */
    private static final long serialVersionUID = 0L;

    /**
     * Static, and so skipped by Gson.
     */
    private static Class fieldTypeClassRef = FieldType.class;

    /**
     * 主键id
     */
    public long id;

    /**
     * lesson主键id
     */
    @SerializedName("lesson_id")
    public long lessonId;

    /**
     * lesson主键版本id
     */
    @SerializedName("lesson_version")
    public int lessonVersion;

    /**
     * 识别码
     */
    @SerializedName("identity_tag")
    public String identityTag;

    /**
     * 切片包展示编码
     */
    @SerializedName("display_code")
    public String displayCode;

    /**
     * 切片包名称
     */
    public String name;

    /**
     * 切片包AI权重
     */
    @SerializedName("ai_weight")
    public int aiWeight;

    /**
     * 排序
     */
    public int sort;

    /**
     * 创建时间
     */
    @SerializedName("created_at")
    public long createdAt;

    /**
     * 更新时间
     */
    @SerializedName("update_at")
    public long updateAt;

}
