/*
 * Maps SATISFIED to 0 and UNSATISFIED to 1 through value.
 */
package com.bytedance.edu.tutor.feedback

enum class FeedbackType(val value: Int) {

    /**
     * 满意
     */
    SATISFIED(0),

    /**
     * 不满意
     */
    UNSATISFIED(1)

}
