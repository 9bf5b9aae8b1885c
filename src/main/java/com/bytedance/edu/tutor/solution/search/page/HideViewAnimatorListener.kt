/*
 * Animator callback that hides its view through ViewAnimationUtils and then forces its alpha to 0,
 * ignoring the Animator it receives.
 */
package com.bytedance.edu.tutor.solution.search.page

import android.animation.Animator
import android.view.View
import com.bytedance.edu.tutor.tools.ViewAnimationUtils

internal class HideViewAnimatorListener(private val view: View) : (Animator) -> Unit
{
    override fun invoke(it: Animator)
    {
        hideView(it)
    }

    private fun hideView(it: Animator)
    {
        ViewAnimationUtils.hide(view)
        view.alpha = 0f
    }
}
