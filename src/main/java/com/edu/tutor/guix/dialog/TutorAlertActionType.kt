/*
 * Action importance, which picks the button style in Action alerts when no explicit style is set.
 */
package com.edu.tutor.guix.dialog

enum class TutorAlertActionType {
    Normal,
    Cancel,
}
