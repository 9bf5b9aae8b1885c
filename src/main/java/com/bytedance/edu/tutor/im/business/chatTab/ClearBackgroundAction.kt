/*
 * Wraps a view reset as a callable: invoking it makes the empty view's background transparent,
 * then runs the completion callback.
 */
package com.bytedance.edu.tutor.im.business.chatTab

import com.edu.tutor.guix.placeholder.TutorBaseEmptyView

// Clear background action
internal class ClearBackgroundAction(
    private val view: TutorBaseEmptyView,
    private val onComplete: () -> Unit
) : () -> Unit {
    override fun invoke() {
        view.setBackgroundColor(0)
        onComplete()
    }
}
