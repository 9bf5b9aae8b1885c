/*
 * Holds one slice of a lesson version: timing lengths, component type, content, review status and
 * comment, several word fields, homework question ids, identity and display codes, and creation
 * and update timestamps.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LessonSlice implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Class fieldTypeClassRef = FieldType.class;

    public long id;

    public String name;

    @SerializedName("module_end_len")
    public int moduleEndLen;

    @SerializedName("total_length")
    public int totalLength;

    @SerializedName("component_type")
    public ComponentDesignType componentType;

    public String content;

    /**
     * Typed as ReviewResult, so Gson reads a JSON value of "2" as Reject.
     */
    @SerializedName("review_status")
    public ReviewResult reviewStatus;

    public String comment;

    @SerializedName("verbatim_word")
    public String verbatimWord;

    @SerializedName("speed_word")
    public String speedWord;

    @SerializedName("key_word")
    public String keyWord;

    @SerializedName("mood_word")
    public String moodWord;

    /**
     * Uses the same SliceHomework type as SliceData, so both carry the objective and subjective
     * question ids in one shape.
     */
    public SliceHomework homework;

    /**
     * 标识
     */
    @SerializedName("identity_tag")
    public String identityTag;

    @SerializedName("lesson_id")
    public long lessonId;

    @SerializedName("lesson_version")
    public int lessonVersion;

    /**
     * 展示编码
     */
    @SerializedName("display_code")
    public String displayCode;

    @SerializedName("created_at")
    public long createdAt;

    @SerializedName("updated_at")
    public long updatedAt;
}
