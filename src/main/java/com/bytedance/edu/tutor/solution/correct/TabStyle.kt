/*
 * Two tab styles, a common one and an alert one.
 */
package com.bytedance.edu.tutor.solution.correct

enum class TabStyle {
    Common, Alert
}
