/*
 * Chooses the button layout: an ok/cancel pair, one explain button, or a list of actions.
 */
package com.edu.tutor.guix.dialog

enum class TutorAlertStyle {
    Normal,
    Explain,
    Action
}
