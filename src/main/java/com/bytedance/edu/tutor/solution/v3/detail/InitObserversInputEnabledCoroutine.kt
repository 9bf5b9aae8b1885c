/*
 * Forwards the given input-enabled flag unchanged to the view model's flow when both exist.
 */
package com.bytedance.edu.tutor.solution.v3.detail

class InitObserversInputEnabledCoroutine(private val fragment: QAChatInsetV3Fragment, private val it: Boolean) {
    suspend operator fun invoke() {
        fragment.solutionVM?.inputEnabledFlow?.emit(it)
    }
}
