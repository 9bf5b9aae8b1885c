/*
 * Describes one lesson: ids for the lesson, user and teacher; its subject, zone, kind, department,
 * grade, status, difficulty, homework and usage type; long creation and update times; and the
 * latest version number. Gson maps annotated fields by snake_case keys and the rest by field name.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.bytedance.rpc.model.kotlin.Department;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Lesson implements Serializable {

    // 持有 FieldType 类的引用
    private static Class fieldTypeClassRef = FieldType.class;
    private static final long serialVersionUID = 0L;

    @SerializedName("lesson_id")
    public long lessonId;

    @SerializedName("lesson_name")
    public String lessonName;

    public Subject subject;

    public Zone zone;

    public LessonKind kind;

    @SerializedName("kind_name")
    public String kindName;

    public Department department;

    /**
     * Gson sets this to null when the JSON code is not one of the Grade strings 0 to 12.
     */
    public Grade grade;

    @SerializedName("user_id")
    public long userId;

    @SerializedName("teacher_id")
    public long teacherId;

    public LessonStatus status;

    @SerializedName("created_at")
    public long createdAt;

    @SerializedName("updated_at")
    public long updatedAt;

    @SerializedName("lesson_difficulty")
    public LessonDifficulty lessonDifficulty;

    @SerializedName("latest_version")
    public int latestVersion; // 最新版本

    public LessonHomework homework;

    @SerializedName("usage_type")
    public LessonUsageType usageType;
}
