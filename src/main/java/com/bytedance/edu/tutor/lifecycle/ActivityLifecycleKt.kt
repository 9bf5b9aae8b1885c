/*
 * Gives every Activity a LifecycleOwner and a coroutine scope, plus a helper that runs code on
 * destroy. Activities that are not LifecycleOwners get an ActivityLifecycleOwner, cached under the
 * activity's hashCode so repeated reads return the same owner. All entry points require the main
 * thread.
 */
package com.bytedance.edu.tutor.lifecycle

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.util.requireMainThread

val Activity.activityLifecycleScope: LifecycleCoroutineScope
    get() = activityLifecycleOwner.lifecycleScope

val Activity.activityLifecycleOwner: LifecycleOwner
    get() {
        requireMainThread()
        if (this is LifecycleOwner) return this
        // The cache entry is removed by ActivityLifecycleOwner.release when this activity is
        // destroyed.
        return LifecycleOwnerCache.getOrCreate(hashCode()) { ActivityLifecycleOwner(this) }
    }

fun LifecycleOwner.doOnDestroy(onDestroy: (source: LifecycleOwner) -> Unit) {
    requireMainThread()
    val lifecycle = lifecycle
    // DESTROYED is the only state below INITIALIZED, so an already destroyed owner gets the
    // callback at once and no observer is added.
    if (lifecycle.currentState < Lifecycle.State.INITIALIZED) {
        onDestroy(this)
    } else {
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event != Lifecycle.Event.ON_DESTROY) return
                // The observer removes itself before calling back, so onDestroy runs at most once.
                source.lifecycle.removeObserver(this)
                onDestroy(source)
            }
        })
    }
}
