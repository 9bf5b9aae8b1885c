/*
 * Two label manager modes, FOLD and COMMON, with no attached data.
 */
package com.bytedance.edu.tutor.wrongquestion

enum class WrongQuestionLabelManagerMode {
    FOLD,
    COMMON
}
