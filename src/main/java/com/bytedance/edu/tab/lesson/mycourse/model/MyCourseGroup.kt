package com.bytedance.edu.tab.lesson.mycourse.model

import androidx.annotation.Keep

/**
 * 课程分组。
 */
@Keep
data class MyCourseGroup(
    val label: String,
    val courses: List<MyCourseDomainModel>,
)
