/*
 * Creates a HighlightTipTimer for the given span, stores it on the fragment, then starts that
 * stored timer.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.fragment

internal class StartHighlightTimerHandler(
    private val fragment: OralEvaluationFragment,
    private val millisInFuture: Long
) {

    fun start() {
        fragment.highlightTimer = HighlightTipTimer(millisInFuture, fragment)
        fragment.highlightTimer?.start()
    }
}
