/*
 * A toast that hands its display to a CustomToastHandler built for this instance, passing in the
 * icon type and duration.
 */
package com.edu.tutor.guix.toast

import android.app.Application
import androidx.annotation.MainThread

internal class TutorToast2(
    application: Application,
    private val iconType: TutorToastIconType,
    private val duration: TutorToastDuration
) : TutorToast(application) {

    private val toastHelper = CustomToastHandler(this, application)

    @MainThread
    override fun show() {
        toastHelper.show(iconType, duration)
    }

    @MainThread
    override fun cancel() {
        // Base dismiss handling runs before the helper removes the view.
        super.onDismiss()
        toastHelper.dismiss()
    }
}
