package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** 课程数据 */
data class LessonData(
        /* 课程id */
        @SerializedName("id")
        var id: Long,
        /* 课程名称 */
        @SerializedName("name")
        var name: String,
        /* 科目 */
        @SerializedName("subject")
        var subject: Subject,
        /* 教研方向 */
        @SerializedName("department")
        var department: Department,
        /* 年级 */
        @SerializedName("grade")
        var grade: Grade,
        /* 地区 */
        @SerializedName("zone")
        var zone: Zone,
        /* 课程性质 */
        @SerializedName("kind")
        var kind: LessonKind,
        /* 课程状态 */
        @SerializedName("status")
        var status: StudentLessonStatus,
        /* 难度标识 */
        @SerializedName("lesson_difficulty")
        var lessonDifficulty: LessonDifficulty,
        /* 老师id */
        @SerializedName("teacher_id")
        var teacherId: Long,
        /* 老师昵称 */
        @SerializedName("teacher_nickname")
        var teacherNickname: String,
        /* 课程最大时长 */
        @SerializedName("max_time_len")
        var maxTimeLen: Int,
        /* 课程最小时长 */
        @SerializedName("min_time_len")
        var minTimeLen: Int,
        /* 课程用途 */
        @SerializedName("usage_type")
        var usageType: LessonUsageType? = null,
        /* 作业 */
        @SerializedName("homework")
        var homework: LessonHomework? = null,
        /* 策略 */
        @SerializedName("strategy_type")
        var strategyType: LessonStrategyType? = null,
        @SerializedName("is_test")
        var isTest: Long? = null
) : Serializable
