package com.bytedance.edu.tab.lesson.mycourse.model

import androidx.annotation.Keep

/**
 * Adapter 层使用的日期标签项。
 */
@Keep
data class DateHeaderItem(val label: String)
