package com.bytedance.edu.tab.lesson.mycourse.model

import androidx.annotation.Keep

/**
 * Adapter 层使用的课程项，包装领域课程模型。
 */
@Keep
data class CourseCardItem(val course: MyCourseDomainModel)
