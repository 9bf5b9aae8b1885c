/*
 * Forwards to view extensions; only show adds logic of its own, skipping a null view and one that
 * is already fully shown.
 */
package com.bytedance.edu.tutor.mediaTool.video.util

import android.animation.ValueAnimator
import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import com.bytedance.edu.tutor.im.common.card.widgets.fadeIn

/** Fades views in, as the parent verification page shows its clear icons. */
object ViewFadeUtils {
    fun show(view: View?, duration: Long = 150) {
        view ?: return
        // A view that is already visible at full alpha gets no new fade.
        if (view.visibility == View.VISIBLE && view.alpha == 1f) return
        fadeIn(view, startDelay = 0, duration = duration)
    }

    fun animateVisibility(view: View, visible: Boolean, duration: Long = 150): ValueAnimator? =
        view.animateVisibility(visible, duration)

    fun findLifecycleScope(view: View): LifecycleCoroutineScope? = view.findLifecycleScope()

    /**
     * Same lookup as findLifecycleScope under a second name.
     */
    fun lifecycleScopeOf(view: View): LifecycleCoroutineScope? = view.findLifecycleScope()
}
