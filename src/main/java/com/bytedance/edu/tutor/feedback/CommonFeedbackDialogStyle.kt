/*
 * Lists the two layout styles for the common feedback dialog.
 */
package com.bytedance.edu.tutor.feedback

enum class CommonFeedbackDialogStyle {
    DEFAULT,
    LANDSCAPE_FULLSCREEN
}
