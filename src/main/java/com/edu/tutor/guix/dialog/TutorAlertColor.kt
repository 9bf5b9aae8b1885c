/*
 * Alert colour scheme, which changes the default button styles chosen for actions without an
 * explicit style.
 */
package com.edu.tutor.guix.dialog

enum class TutorAlertColor {
    Normal,
    FunctionalError, //功能失效
}
