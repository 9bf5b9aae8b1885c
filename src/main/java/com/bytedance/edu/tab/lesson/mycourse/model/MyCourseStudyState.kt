/*
 * Study states, which the diff callback groups to allow progress-only refreshes.
 */
package com.bytedance.edu.tab.lesson.mycourse.model

/**
 * 课程学习状态。
 */
enum class MyCourseStudyState {
    GENERATING,
    FAILED,
    NOT_STARTED,
    LEARNING,
    FINISHED,
}
