/*
 * Two label styles, normal and same width, with no data.
 */
package com.bytedance.edu.tutor.feedback

enum class LabelStyle {
    LABEL_NORMAL,
    LABEL_SAME_WIDTH
}
