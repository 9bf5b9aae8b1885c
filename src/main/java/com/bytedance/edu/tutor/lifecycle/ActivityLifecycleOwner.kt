/*
 * Converts an Activity's framework lifecycle callbacks into a LifecycleRegistry, for activities
 * that are not LifecycleOwners themselves. It registers itself on construction, and each callback
 * forwards the matching Lifecycle.Event. On destroy it unregisters and drops its
 * LifecycleOwnerCache entry. LifecycleRegistry jumps to each event's target state, so an owner
 * built after onCreate still reaches STARTED on the first ON_START.
 */
package com.bytedance.edu.tutor.lifecycle

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.bytedance.edu.tutor.app.registerLifecycleCallbacks
import com.bytedance.edu.tutor.app.unregisterLifecycleCallbacks
import com.bytedance.edu.tutor.tools.ActivityLifecycleAdapter
import java.lang.ref.WeakReference

internal class ActivityLifecycleOwner(activity: Activity) : ActivityLifecycleAdapter(), LifecycleOwner {

    /**
     * Held weakly so the owner does not keep the activity alive; it is used only for the identity
     * check in release.
     */
    private val activityRef = WeakReference(activity)
    private val registry = LifecycleRegistry(this)

    init {
        activity.registerLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
        // Observers see ON_DESTROY before callbacks are unregistered and the cache entry is
        // dropped.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        release(activity)
    }

    override val lifecycle: Lifecycle
        get() = registry

    private fun release(activity: Activity) {
        // Only the activity this owner was built for triggers cleanup; a cleared reference or
        // another activity leaves everything registered.
        if (activityRef.get() != activity) {
            return
        }
        activity.unregisterLifecycleCallbacks(this)
        // Matches the hashCode key used by activityLifecycleOwner.
        LifecycleOwnerCache.remove(activity.hashCode())
    }

}
