/*
 * Two styles for the bottom layout; the enum carries no data or behavior.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

enum class BottomLayoutStyleType {
    ONLY_INPUT, NORMAL
}
