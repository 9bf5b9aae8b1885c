/*
 * Ties window-inset handling on a view to a lifecycle, and builds inset-animation callbacks from a
 * small configuration block. The listener is set at once, cleared on stop and set again on start.
 * The observer drops itself on destroy and reaches the view only through a weak reference.
 */
package com.bytedance.edu.tutor.view

import android.view.View
import android.view.WindowInsets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import utils.NoOpActions
import java.lang.ref.WeakReference

fun View.bindWindowInsetsListener(
        lifecycleOwner: LifecycleOwner,
        block: (view: View, insets: WindowInsets) -> WindowInsets
) {
    // DESTROYED is the only state below INITIALIZED, so a destroyed owner gets neither a listener
    // nor an observer.
    if (lifecycleOwner.lifecycle.currentState < Lifecycle.State.INITIALIZED) {
        return
    }

    val listener = View.OnApplyWindowInsetsListener { view, insets ->
        block(view, insets)
    }
    setOnApplyWindowInsetsListener(listener)

    // The weak reference stops the observer from keeping the view alive.
    val viewRef = WeakReference(this)
    lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_START -> viewRef.get()?.setOnApplyWindowInsetsListener(listener)
                Lifecycle.Event.ON_STOP -> viewRef.get()?.setOnApplyWindowInsetsListener(null)
                Lifecycle.Event.ON_DESTROY -> {
                    source.lifecycle.removeObserver(this)
                }
                else -> NoOpActions.noOp()
            }
        }
    })
}

fun View.configureInsetsAnimation(
    config: WindowInsetsAnimationCallbackOptions.() -> Unit
) {
    val options = WindowInsetsAnimationCallbackOptions().apply(config)
    // This dispatch mode passes the animation on to child views too.
    ViewCompat.setWindowInsetsAnimationCallback(this, options.toWindowInsetsAnimationCallback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE))
}
