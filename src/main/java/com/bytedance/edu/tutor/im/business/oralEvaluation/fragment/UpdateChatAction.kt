/*
 * As a no-argument callback, passes the view model's voice timeout max and remind durations to the
 * given chat panel. This is skipped once the fragment is detached or being removed.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.fragment

import com.bytedance.edu.tutor.im.business.oralEvaluation.view.OralEvaluationMessagePanelContainerChat

internal class UpdateChatAction(
    private val fragment: OralEvaluationFragment,
    private val chat: OralEvaluationMessagePanelContainerChat
) : () -> Unit {

    override fun invoke() {
        if (!fragment.isDetached && !fragment.isRemoving) {
            chat.setVoiceTimeout(
                fragment.viewModel.voiceTimeout.maxDuration(),
                fragment.viewModel.voiceTimeout.remindDuration()
            )
        }
    }
}
