package com.bytedance.edu.tab.lesson.mycourse.model

import androidx.annotation.Keep

/**
 * 课程展示模型。
 */
@Keep
data class MyCourseDomainModel(
    val lessonId: Long,
    val userLessonId: Long?,
    val title: String,
    val subtitle: String,
    val progressPercent: Int,
    val state: MyCourseStudyState,
    val canRetry: Boolean,
    val lessonSource: String?,
    val errorCode: String?,
    val dateLabel: String,
    val coverUrl: String?,
    val lessonSchema: String?,
)
