/*
 * Wraps a back-press action in an OnBackPressedCallback that joins one activity's dispatcher at
 * most once and, when given an owner, follows that owner's lifecycle: enabled on resume, disabled
 * on pause, closed on destroy. Closing disables the callback and drops the action, so later back
 * presses reaching it do nothing.
 */
package com.bytedance.edu.tutor.app

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import utils.NoOpActions
import java.io.Closeable

/**
 * A lifecycle-aware [OnBackPressedCallback]. Binding lifecycle to [ComponentActivity],
 * so that same instance can be shared among [ComponentActivity] and AndroidX [Fragment].
 *
 * You can use [attachTo] to register this instance, and watch lifecycle from [Activity] or [Fragment].
 *
 */
internal class LifecycleOnBackPressedCallback(
    enabled: Boolean,
    private var callback: (() -> Unit)?
) : OnBackPressedCallback(enabled), Closeable {

    /**
     * Guards attachTo so one instance is added to a dispatcher at most once; a second call throws.
     */
    private var attached = false

    override fun handleOnBackPressed() {
        callback?.invoke()
    }

    override fun close() {
        isEnabled = false
        callback = null
    }

    fun attachTo(activity: ComponentActivity, owner: LifecycleOwner?) {
        if (attached) {
            throw IllegalArgumentException("Can only attach to activity once.")
        }
        // With a null owner the activity serves as the registration lifecycle and no observer is
        // added, so the constructor's enabled flag stays.
        activity.onBackPressedDispatcher.addCallback(owner ?: activity, this)
        attached = true
        owner?.apply {
            // An owner already destroyed gets no observer; the callback is closed at once so it
            // never fires.
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                close()
            } else {
                lifecycle.addObserver(object : LifecycleEventObserver {
                    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                        when (event) {
                            Lifecycle.Event.ON_RESUME -> {
                                isEnabled = true
                            }
                            Lifecycle.Event.ON_PAUSE -> {
                                isEnabled = false
                            }
                            Lifecycle.Event.ON_DESTROY -> {
                                source.lifecycle.removeObserver(this)
                                close()
                            }
                            else -> {
                                NoOpActions.noOp()
                            }
                        }
                    }
                })
            }
        }
    }
}
