/*
 * Function object that, when invoked, starts the fragment's result animation in its not-correct
 * form.
 */
package com.bytedance.edu.tutor.livetutor.fragment

internal class DismissAnimationCallback(
    private val fragment: LiveTutorInteractivePopupFragment,
) : () -> Unit {

    override fun invoke() {
        hideResultAnimation()
    }

    private fun hideResultAnimation() {
        fragment.playResultAnimation(isCorrect = false)
    }
}
