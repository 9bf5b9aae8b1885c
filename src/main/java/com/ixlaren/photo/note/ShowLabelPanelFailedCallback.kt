package com.ixlaren.photo.note

import com.ss.android.agilelogger.ALog

/**
 * Callback run when the request for showing the label panel failed.
 *
 * @property callback optional callback invoked after logging.
 */
class ShowLabelPanelFailedCallback(private val callback: (() -> Unit)?) : () -> Unit {

    /**
     * Handles the failure.
     */
    override operator fun invoke() {
        // Delegates to showFailure so the failure can also be reported directly; a null callback
        // leaves only the log line.
        showFailure()
    }

    /**
     * Logs the failure and invokes the callback.
     */
    fun showFailure() {
        ALog.e("[wrong_question_pick][vm]", "try show label panel request failed.")
        callback?.invoke()
    }
}
