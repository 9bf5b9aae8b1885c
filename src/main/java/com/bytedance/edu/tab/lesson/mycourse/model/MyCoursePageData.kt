package com.bytedance.edu.tab.lesson.mycourse.model

import androidx.annotation.Keep

/**
 * 分页数据模型。
 */
@Keep
data class MyCoursePageData(
    val groups: List<MyCourseGroup>,
    val hasMore: Boolean = false,
    val nextCursor: String? = null,
)
