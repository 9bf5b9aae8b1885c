/*
 * Maps saved tab-index integers to constants; fromValue returns null for any unmatched value, such
 * as -1.
 */
package com.bytedance.edu.tutor.ai_lesson

enum class AILessonTabIndex(val value: Int) {
    INDEX_2(2),
    INDEX_3(3);

    companion object {
        fun fromValue(value: Int): AILessonTabIndex? {
            return values().firstOrNull {
                it.value == value
            }
        }
    }
}
