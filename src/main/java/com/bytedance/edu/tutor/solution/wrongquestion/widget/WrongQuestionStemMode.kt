/*
 * Two stem display modes, TEXT and IMAGE, with no further behavior.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.widget

enum class WrongQuestionStemMode {
    TEXT,
    IMAGE
}
