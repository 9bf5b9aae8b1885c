/*
 * Allowed live tutor tab positions by integer value; fromValue gives null for anything other than
 * 2 or 3.
 */
package com.bytedance.edu.tutor.live_tutor

/**
 * Live Tutor Tab 的位置
 */
enum class LiveTutorTabIndex(val value: Int) {
    INDEX_2(2),
    INDEX_3(3);

    companion object {

        fun fromValue(value: Int): LiveTutorTabIndex? {
            return values().find { it.value == value }
        }
    }
}
