package com.bytedance.edu.tutor.mediaTool.video.util

import android.view.View

/** Fades views in, as the parent verification page shows its clear icons. */
object ViewFadeUtils {
    fun show(view: View?, duration: Long = 150) {
        view ?: return
        if (view.visibility == View.VISIBLE && view.alpha == 1f) return
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(duration).start()
    }
}
