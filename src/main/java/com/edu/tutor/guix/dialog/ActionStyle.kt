/*
 * Wraps a TutorButtonStyle so that an AlertAction can fix its button's look instead of using the
 * default choice.
 */
package com.edu.tutor.guix.dialog

import com.edu.tutor.guix.button.TutorButtonStyle

class ActionStyle(val style: TutorButtonStyle)
