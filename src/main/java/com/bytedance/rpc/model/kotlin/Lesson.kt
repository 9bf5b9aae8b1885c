/*
 * Holds one lesson record as a Gson-mapped, Java-serializable data class: each SerializedName
 * annotation ties a snake_case JSON key to a camelCase property, and the four properties
 * defaulting to null are the only ones a caller may omit when constructing it.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization of an instance succeeds only if Subject, Grade, Department, Zone, LessonKind,
 * LessonStatus, LessonDifficulty and any set LessonUsageType or LessonHomework are serializable as
 * well.
 */
data class Lesson(
    @SerializedName("lesson_id")
    var lessonId: Long,

    @SerializedName("lesson_name")
    var lessonName: String,

    /**
     * 学科
     */
    @SerializedName("subject")
    var subject: Subject,

    @SerializedName("user_id")
    var userId: Long,

    /**
     * 年级
     */
    @SerializedName("grade")
    var grade: Grade,

    @SerializedName("department")
    var department: Department,

    @SerializedName("zone")
    var zone: Zone,

    /**
     * 课程类型
     */
    @SerializedName("kind")
    var kind: LessonKind,

    /**
     * 课程状态
     */
    @SerializedName("status")
    var status: LessonStatus,

    @SerializedName("created_at")
    var createdAt: Long,

    @SerializedName("updated_at")
    var updatedAt: Long,

    /**
     * 课程难度
     */
    @SerializedName("lesson_difficulty")
    var lessonDifficulty: LessonDifficulty,

    @SerializedName("teacher_id")
    var teacherId: Long,

    @SerializedName("usage_type")
    var usageType: LessonUsageType? = null,

    @SerializedName("homework")
    var homework: LessonHomework? = null,

    /**
     * 课程类型名称
     */
    @SerializedName("kind_name")
    var kindName: String? = null,

    @SerializedName("latest_version")
    var latestVersion: Int? = null



) : Serializable
