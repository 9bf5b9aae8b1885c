/*
 * Holds a toast with the message and styling that ToastHandler applies when it shows it.
 */
package com.edu.tutor.guix.toast

data class TutorToastData(
    val toast: TutorToast,
    val message: String,
    val iconResId: Int,
    val style: TutorToastIconPos,
    val type: TutorToastIconType,
    val lottieName: String?,
    val colorStyle: TutorToastColor,
    val duration: TutorToastDuration
)
