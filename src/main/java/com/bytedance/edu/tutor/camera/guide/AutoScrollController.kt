/*
 * Ties one ValueAnimator to a Lifecycle once this is registered as its observer. ON_PAUSE pauses
 * it, ON_RESUME resumes it only if paused, and ON_DESTROY cancels and drops it. Every call is a
 * no-op while the field is null.
 */
package com.bytedance.edu.tutor.camera.guide

import android.animation.ValueAnimator
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

class AutoScrollController : LifecycleObserver {
    companion object {
        private const val TAG = "AutoScrollController"
    }

    private var animator: ValueAnimator? = null
    fun releaseAnimator() {
        // Listeners are removed before cancel() so that no onAnimationCancel or onAnimationEnd
        // callback runs during release.
        animator?.apply {
            removeAllUpdateListeners()
            removeAllListeners()
            cancel()
        }
        animator = null
    }

    fun pauseAnimator() {
        Log.d(TAG, "pause animator?.isPaused=${animator?.isPaused}")
        if (animator?.isPaused != true) {
            animator?.pause()
        }
    }

    fun resumeAnimator() {
        Log.d(TAG, "resume animator?.isPaused=${animator?.isPaused}")
        if (animator?.isPaused == true) {
            animator?.resume()
        }
    }

    @androidx.lifecycle.OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        pauseAnimator()
    }

    @androidx.lifecycle.OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        resumeAnimator()
    }

    @androidx.lifecycle.OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        releaseAnimator()
    }
}
