/*
 * Selects how CommonErrorView presents an error; Invalid hides its retry button.
 */
package com.bytedance.edu.tutor.lesson.view.error

enum class CommonErrorStyle {
    General,
    Network,
    Invalid,
}
