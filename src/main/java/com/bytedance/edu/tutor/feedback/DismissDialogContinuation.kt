/*
 * Callback that cancels the held feedback dialog for any Throwable it receives, null included.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.edu.tutor.xbridge.idl.event.FeedBackPanelCloseEvent
import kotlinx.coroutines.CancellableContinuation

internal class DismissDialogContinuation(
    private val continuation: CancellableContinuation<Triple<FeedBackPanelCloseEvent.closeType, String, List<TutorStarItem>?>>,
    private val dialog: CommonFeedbackDialog
) : Function1<Throwable?, Unit?> {

    override fun invoke(it: Throwable?) {
        // Any exception thrown by cancel is caught and dropped, so this callback itself never
        // throws.
        runCatching {
            dialog.cancel()
        }
    }
}
