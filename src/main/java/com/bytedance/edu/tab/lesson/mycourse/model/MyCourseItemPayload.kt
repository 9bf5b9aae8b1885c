/*
 * Partial-refresh marker returned when only a course card's progress changed.
 */
package com.bytedance.edu.tab.lesson.mycourse.model

/**
 * 课程卡局部刷新 payload。
 */
enum class MyCourseItemPayload {
    ProgressInfo,
}
