/*
 * Describes one module of a specific lesson version: its ids, identity tag, display code, name,
 * duration bounds, sort order and creation timestamp. Snake_case JSON keys map to the fields.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The fields are public with no accessors, and the class adds no checks of its own. Nothing here
 * keeps minTimeLen at or below maxTimeLen.
 */
public class LessonModule implements Serializable {

    private static final long serialVersionUID = 0L;

    /**
     * Static, so Gson does not write it. It keeps a reference to FieldType.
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
     * lesson版本号
     */
    @SerializedName("lesson_version")
    public int lessonVersion;

    /**
     * 该module的标识
     */
    @SerializedName("identity_tag")
    public String identityTag;

    /**
     * 展示编码
     */
    @SerializedName("display_code")
    public String displayCode;

    /**
     * 模块名称
     */
    public String name;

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

    /**
     * 排序
     */
    public int sort;

    /**
     * 创建时间（时间戳）
     */
    @SerializedName("created_at")
    public long createdAt;

}
