/*
 * Receives the feedback dialog's result, shows a toast from a string resource, and resumes the
 * waiting coroutine with a triple of close type, typed text and star items.
 */
package com.bytedance.edu.tutor.feedback

import android.content.Context
import com.bytedance.edu.tutor.coroutine.resumeSafely
import com.bytedance.edu.tutor.xbridge.idl.event.FeedBackPanelCloseEvent
import com.edu.tutor.guix.toast.ToastManager
import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabel
import kotlinx.coroutines.CancellableContinuation

internal class FeedbackSubmitCallback(
    private val context: Context,
    private val continuation: CancellableContinuation<Triple<FeedBackPanelCloseEvent.closeType, String, List<TutorStarItem>?>>
) : Function4<Boolean, String, List<EvaluateLabel>, List<TutorStarItem>?, Unit?> {

    override fun invoke(
        isCancel: Boolean,
        customFeedback: String,
        labels: List<EvaluateLabel>,
        starItems: List<TutorStarItem>?
    ) {

        // The toast is shown on every call, cancel included, and before the coroutine resumes.
        ToastManager.show(context.getString(2131886362))
        // The Boolean picks the close type: true gives cancel and false gives submit; the star
        // list goes through as given, so null stays null.
        continuation.resumeSafely(
            Triple(
                if (isCancel) FeedBackPanelCloseEvent.closeType.cancel else FeedBackPanelCloseEvent.closeType.submit,
                customFeedback,
                starItems
            )
        )
    }
}
