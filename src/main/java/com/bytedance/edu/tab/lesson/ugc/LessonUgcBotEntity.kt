/*
 * Carries a mutable, nullable remaining count that defaults to 0, plus an optional entry source.
 */
package com.bytedance.edu.tab.lesson.ugc

import androidx.annotation.Keep

@Keep
data class LessonUgcBotEntity(
    var remainNum: Int? = 0,
    val enterFrom: String? = null,
)
