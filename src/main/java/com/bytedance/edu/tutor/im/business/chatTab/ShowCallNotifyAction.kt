/*
 * Shows the end-of-call notice on the chat page. After a 200 ms delay on the view lifecycle scope,
 * it sets the notice text, makes the view visible and adds the call's tracking params to the
 * conversation callback. bindCallNotify runs right away, before the delayed block, with the same
 * view, call id and duration.
 */
package com.bytedance.edu.tutor.im.business.chatTab

import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.log.Logger2
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ShowCallNotifyAction(private val fragment: ChatCoreFragment, private val callId: String, private val duration: Long, private val notifyText: String) : () -> Unit {
    override fun invoke() {
        // Returns without showing anything if the fragment is leaving or its binding has no notify
        // view.
        if (fragment.isDetached || fragment.isRemoving) return
        val callNotifyView = fragment.binding?.callNotifyView ?: return
        Logger2.debug("ChatCoreFragment", "activityResultForCall start postDelayed")
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            delay(200)
            // Checked again because the fragment may detach or be removed during the 200 ms wait.
            if (fragment.isDetached || fragment.isRemoving) return@launch
            Logger2.debug("ChatCoreFragment", "activityResultForCall start postDelayed")
            callNotifyView.setNotifyText(notifyText)
            callNotifyView.setVisible(true)
            fragment.viewModel.getConversationCallback()?.putCustomParams(
                mapOf(
                    "page_name" to "real_time_call_page",
                    "real_time_call_id" to callId,
                    "real_time_call_duration" to duration,
                    "item_type" to "real_time_call_end"
                )
            )
        }
        fragment.bindCallNotify(callNotifyView, callId, duration)
    }
}
