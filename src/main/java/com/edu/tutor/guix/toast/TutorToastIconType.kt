/*
 * Icon kinds: Pictrue triggers auto-dismiss, and Lottie shows imageless containers.
 */
package com.edu.tutor.guix.toast

enum class TutorToastIconType(val value: Int) {
    Pictrue(1),
    Lottie(2),
    CustomView(3)
}
