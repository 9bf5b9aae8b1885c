/*
 * Wraps a back-press action in an OnBackPressedCallback that follows a lifecycle owner: it is
 * enabled on resume and disabled on pause, and on destroy it is closed, so it stops handling and
 * drops its action. attachTo must be called exactly once; it registers the callback with the
 * activity's dispatcher and installs the lifecycle observer.
 */
package com.bytedance.edu.tutor.app

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.bytedance.edu.tutor.util.LogUtils
import java.io.Closeable

/**
 * 监听Destroyed事件，关闭callback
 *
 */
internal class FragmentBackCallback(
    enabled: Boolean,
    var onBackPressed: (() -> Unit)?
) : OnBackPressedCallback(enabled), Closeable {

    /**
     * Guards attachTo so the callback is added to a dispatcher at most once.
     */
    private var attached = false

    override fun handleOnBackPressed() {
        onBackPressed?.invoke()
    }

    /**
     * Disabling stops dispatch, and clearing the lambda drops the reference to the action.
     */
    override fun close() {
        isEnabled = false
        onBackPressed = null
    }

    fun attachTo(activity: ComponentActivity, owner: LifecycleOwner?) {
        require(!attached) {"Can only attach to activity once."}
        activity.onBackPressedDispatcher.addCallback(owner ?: activity, this)
        attached = true

        owner?.run {
            // An owner that is already destroyed never sends ON_DESTROY again, so the callback is
            // closed at once.
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                close()
            } else {
                lifecycle.addObserver(object : LifecycleEventObserver{
                    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                        when(event) {
                            Lifecycle.Event.ON_RESUME -> this@FragmentBackCallback.isEnabled = true
                            Lifecycle.Event.ON_PAUSE -> this@FragmentBackCallback.isEnabled = false
                            Lifecycle.Event.ON_DESTROY -> {
                                source.lifecycle.removeObserver(this)
                                close()
                            }
                            else -> LogUtils.noOp()
                        }
                    }
                })
            }
        }
    }
}
