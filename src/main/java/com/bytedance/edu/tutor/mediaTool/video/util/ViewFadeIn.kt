package com.bytedance.edu.tutor.mediaTool.video.util

import android.view.View
import com.bytedance.edu.tutor.im.common.card.widgets.fadeIn

/** Fades views in, as the parent verification page shows its clear icons. */
object ViewFadeUtils {
    fun show(view: View?, duration: Long = 150) {
        view ?: return
        if (view.visibility == View.VISIBLE && view.alpha == 1f) return
        fadeIn(view, startDelay = 0, duration = duration)
    }
}
