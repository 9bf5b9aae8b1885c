package com.ixlaren.photo.upload

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ss.android.agilelogger.ALog

fun DialogFragment.showDialogSafely(manager: FragmentManager, tag: String) {
    try {
        // Showing after the state is saved would commit a fragment transaction that
        // can throw, so the call is skipped.
        if (isStateSaved || isDetached || isRemoving) {
            return
        }
        show(manager, tag)
    } catch (e: Exception) {
        ALog.e("DialogFragment", e.stackTraceToString())
    }
}

fun DialogFragment.dismissDialogSafely() {
    try {
        if (isDetached || isRemoving) {
            return
        }
        dismissAllowingStateLoss()
    } catch (e: Exception) {
        ALog.e("DialogFragment", e.stackTraceToString())
    }
}
