/*
 * Animator callback that shows its view through ViewAnimationUtils; unlike the hide listener, it
 * leaves alpha untouched and ignores the Animator.
 */
package com.bytedance.edu.tutor.solution.search.page

import android.animation.Animator
import android.view.View
import com.bytedance.edu.tutor.tools.ViewAnimationUtils

internal class ShowViewAnimatorListener(private val view: View) : (Animator) -> Unit
{
    override fun invoke(it: Animator)
    {
        showView(it)
    }

    private fun showView(it: Animator)
    {
        ViewAnimationUtils.show(view)
    }
}
