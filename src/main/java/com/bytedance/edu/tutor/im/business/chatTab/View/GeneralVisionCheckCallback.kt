/*
 * Resumes a suspended boolean check from a callback: true when there is a message, otherwise it
 * logs the failure and resumes with false.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import com.bytedance.edu.tutor.coroutine.CoroutineUtils
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.CancellableContinuation

internal class GeneralVisionCheckCallback(private val continuation: CancellableContinuation<Boolean>) : (Boolean) -> Unit {

    override fun invoke(result: Boolean) {
        onGuideCondition(result)
    }

    fun onGuideCondition(hasMessage: Boolean) {
        if (hasMessage) {
            CoroutineUtils.safeResume(continuation, true)
            // Returning here keeps the false branch below from also resuming the same
            // continuation.
            return
        }
        ALog.d("ChatTabMessagePanelContainer", "[generalVisionGuide condition] show fail: has no message result")
        CoroutineUtils.safeResume(continuation, false)
    }
}
