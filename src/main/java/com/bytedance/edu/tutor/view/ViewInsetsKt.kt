/*
 * Attaches a window-insets listener to a view and ties it to a lifecycle, so insets reach the
 * block only between ON_START and ON_STOP. It also sets an insets-animation callback built from a
 * builder. MethodCollector i/o calls with matching ids bracket each function, including its early
 * return.
 */
package com.bytedance.edu.tutor.view

import android.view.View
import android.view.WindowInsets
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.bytedance.edu.tutor.util.LogUtils
import com.bytedance.frameworks.apm.trace.MethodCollector
import java.lang.ref.WeakReference

fun View.bindWindowInsets(lifecycleOwner: LifecycleOwner, block: (View, WindowInsets) -> WindowInsets) {
    MethodCollector.i(100)
    // Only DESTROYED ranks below INITIALIZED, so a destroyed owner gets neither a listener nor an
    // observer.
    if (lifecycleOwner.lifecycle.currentState < Lifecycle.State.INITIALIZED) {
        MethodCollector.o(100)
        return
    } else {
        val callback = View.OnApplyWindowInsetsListener { v, insets ->
            MethodCollector.i(311)
            val windowInsets = block(v, insets)
            MethodCollector.o(311)
            windowInsets
        }
        // The listener is set at once, so insets are handled before any start event arrives.
        setOnApplyWindowInsetsListener(callback)
        // Held weakly so the observer does not keep the view alive
        val ref = WeakReference(this)
        // Adding the observer replays events up to the current state, so an owner that has already
        // started reinstalls the callback at once.
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_DESTROY -> source.lifecycle.removeObserver(this)
                    Lifecycle.Event.ON_START -> ref.get()?.setOnApplyWindowInsetsListener(callback)
                    Lifecycle.Event.ON_STOP -> ref.get()?.setOnApplyWindowInsetsListener(null)
                    else -> LogUtils.noOp()
                }
            }
        })
        MethodCollector.o(100)
    }
}

fun View.applyInsetsAnimationConfig(config: InsetsAnimationCallbackBuilder.()->Unit) {
    MethodCollector.i(199)
    val builder = InsetsAnimationCallbackBuilder().apply(config)
    ViewCompat.setWindowInsetsAnimationCallback(this, builder.createCallback(1))
    MethodCollector.o(199)
}
