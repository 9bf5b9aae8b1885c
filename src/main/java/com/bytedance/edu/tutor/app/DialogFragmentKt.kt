package com.bytedance.edu.tutor.app

import androidx.fragment.app.DialogFragment

/** Dismisses the dialog if it is still shown, also after the host saved its state. */
fun DialogFragment.safeDismiss() {
    if (isAdded) dismissAllowingStateLoss()
}
