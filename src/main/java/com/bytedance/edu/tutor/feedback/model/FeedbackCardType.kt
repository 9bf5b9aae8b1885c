/*
 * Integer-coded feedback card kinds; fromValue returns FinishStar for 1, FinishEmotion for 2 and
 * Unknown for any other number.
 */
package com.bytedance.edu.tutor.feedback.model

enum class FeedbackCardType(val value: Int) {
    Unknown(0),
    FinishStar(1),
    FinishEmotion(2);

    companion object {
        fun fromValue(value: Int): FeedbackCardType {
            return when (value) {
                1 -> FinishStar
                2 -> FinishEmotion
                else -> Unknown
            }
        }
    }
}
