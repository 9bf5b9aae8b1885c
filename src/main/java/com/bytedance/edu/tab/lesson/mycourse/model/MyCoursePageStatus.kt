/*
 * Whole-page states: loading, showing content, or showing an error.
 */
package com.bytedance.edu.tab.lesson.mycourse.model

/**
 * 页面状态。
 */
enum class MyCoursePageStatus {
    LOADING,
    CONTENT,
    ERROR,
}
