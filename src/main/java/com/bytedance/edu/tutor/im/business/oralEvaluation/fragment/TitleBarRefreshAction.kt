/*
 * As a no-argument callback, shows the voice guide on the cached title bar, but only while the
 * fragment is neither detached nor being removed.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.fragment

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.business.oralEvaluation.view.OralEvaluationTitleBar

internal class TitleBarRefreshAction(
    private val fragment: OralEvaluationFragment
) : () -> Unit {

    override fun invoke() {
        if (!fragment.isDetached && !fragment.isRemoving) {
            val titleBar = fragment.findCachedView(R.id.ym) as OralEvaluationTitleBar?
            titleBar?.showVoiceGuide()
        }
    }
}
