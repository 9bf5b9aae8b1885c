/*
 * Two title modes, with values 0 and 1: always show the text, or show the text for the most stars
 * selected.
 */
package com.bytedance.edu.tutor.feedback

enum class StarTitleMode(value: Int) {
    // 总是展示文案
    ALWAYS_SHOW(0),
    // 展示最大选择数量的文案
    MAX_SELECT_SHOW(1),
}
