/*
 * Carries one lesson's descriptive fields for JSON and Java serialization: its id, name,
 * classification enums, time bounds, teacher, difficulty, test flag and homework question ids.
 * @SerializedName maps the snake_case JSON keys to the camelCase fields.
 */
package com.bytedance.rpc.model;

import com.bytedance.rpc.serialize.FieldType;
import com.bytedance.rpc.model.kotlin.Department;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LessonData implements Serializable {

    /**
     * Fixed at zero so Java serialization does not compute its own version id from the class
     * shape.
     */
    private static final long serialVersionUID = 0L;

    /**
     * Static, so Gson's default exclusion of static fields keeps it out of the JSON. It holds a
     * reference to the FieldType class.
     */
    private static Class fieldTypeClassRef = FieldType.class;

    /**
     * 课程id
     */
    public long id;

    /**
     * 课程名称
     */
    public String name;

    /**
     * 课程学科
     */
    public Subject subject;

    /**
     * 课程年级
     */
    public Grade grade;

    /**
     * 课程学部
     */
    public Department department;

    /**
     * 课程片区
     */
    public Zone zone;

    /**
     * 课程类型
     */
    public LessonKind kind;

    /**
     * 课程使用类型
     */
    @SerializedName("usage_type")
    public LessonUsageType usageType;

    /**
     * 策略类型
     */
    @SerializedName("strategy_type")
    public LessonStrategyType strategyType;

    /**
     * 课程状态
     */
    public StudentLessonStatus status;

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
     * 讲师主键id
     */
    @SerializedName("teacher_id")
    public long teacherId;

    /**
     * 讲师名
     */
    @SerializedName("teacher_nickname")
    public String teacherNickname;

    @SerializedName("lesson_difficulty")
    public LessonDifficulty lessonDifficulty;

    /**
     * A numeric value under the is_test key rather than a boolean.
     */
    @SerializedName("is_test")
    public long isTest;

    public LessonHomework homework;

}
