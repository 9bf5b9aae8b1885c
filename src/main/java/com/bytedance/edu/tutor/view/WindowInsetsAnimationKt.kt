package com.bytedance.edu.tutor.view

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat

/**
 * Follows the window insets animations (the soft keyboard's, say) on this view with the hooks that
 * [config] sets; the view's children see the same animations.
 */
fun View.monitorWindowInsetsAnimationWithSubTreeMode(config: InsetsAnimationCallbackBuilder.() -> Unit) {
    val builder = InsetsAnimationCallbackBuilder().apply(config)
    ViewCompat.setWindowInsetsAnimationCallback(
        this,
        builder.createCallback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE)
    )
}
