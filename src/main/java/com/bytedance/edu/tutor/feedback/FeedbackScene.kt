/*
 * Names two scenes, ReAnswer and Feedback, carrying no other data.
 */
package com.bytedance.edu.tutor.feedback

enum class FeedbackScene {
    ReAnswer,
    Feedback
}
