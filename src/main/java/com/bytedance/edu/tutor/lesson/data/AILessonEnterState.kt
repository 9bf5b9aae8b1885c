/*
 * Names each way a lesson can be entered, pairing it with the string held in info.
 */
package com.bytedance.edu.tutor.lesson.data

enum class AILessonEnterState(val info: String) {
    BEGIN_LEARN("begin_learn"),
    AGAIN_LEARN("again_learn"),
    CONTINUE_LEARN("continue_learn"),
    CLICK_RETRY("click_retry"),
    CHANGE_STYLE("change_style"),
    UNKNOWN("")
}
