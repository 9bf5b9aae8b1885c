package com.bytedance.edu.tutor.tools

import android.view.View

/**
 * A debounced click that also plays a short press scale on the view before running block.
 */
fun View.clickWithAnimation(block: (View) -> Unit) {
    setClickListener { view ->
        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).withEndAction {
            view.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
        }.start()
        block(view)
    }
}
