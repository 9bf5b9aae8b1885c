/*
 * Wraps the fragment's refresh call as a no-argument function value.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.fragment

internal class RefreshAction(
    private val fragment: OralEvaluationFragment
) : () -> Unit {

    override fun invoke() {
        fragment.refresh()
    }
}
