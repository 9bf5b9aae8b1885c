/*
 * Declares a two-state marker, START or END, with no behaviour.
 */
package com.bytedance.edu.tutor.lesson.service.rtc.bridge.controller

enum class LessonSectionProgressStatus {
    START,
    END
}
