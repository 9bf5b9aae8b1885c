/*
 * As a no-argument callback, shows the chat panel's finish button, but only while the fragment is
 * neither detached nor being removed and the panel is still cached.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.fragment

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.business.oralEvaluation.view.OralEvaluationMessagePanelContainerChat

internal class ResetChatAction(
    private val fragment: OralEvaluationFragment
) : () -> Unit {

    override fun invoke() {
        if (!fragment.isDetached && !fragment.isRemoving) {
            val chat = fragment.findCachedViewById(R.id.yj) as OralEvaluationMessagePanelContainerChat?
            chat?.showFinishButton()
        }
    }
}
