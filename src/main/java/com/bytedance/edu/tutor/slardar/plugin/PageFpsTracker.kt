/*
 * Links a tracer, built once per instance from its scene name, to page lifecycles or RecyclerView
 * scrolling. Resume-type events call resumeTracing and pause-type events call pauseTracing. The
 * Factory picks what to follow: an activity's lifecycle owner, a fragment's view owner, or the
 * fragment itself when it has no view yet. For a RecyclerView, it reuses a tracker already cached
 * in the view's tag when the scene matches. Scroll tracking uses one lazily built listener per
 * tracker, which is registered at most once per view through ListenerUtil.
 */
package com.bytedance.edu.tutor.slardar.plugin

import android.app.Activity
import androidx.databinding.adapters.ListenerUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.lifecycle.activityLifecycleOwner
import com.bytedance.edu.tutor.util.noOp
import com.bytedance.edu.tutor.util.requireMainThread
import com.ss.android.agilelogger.ALog

class PageFpsTracker(val scene: String) {

    companion object Factory {

        fun createForActivity(activity: Activity, scene: String): PageFpsTracker {
            return PageFpsTracker(scene).apply {
                ALog.i("FPSAnalysisPlugin", "monitor activity page $scene")
                observeLifecycleEvents(activity.activityLifecycleOwner)
            }
        }

        fun createForFragment(fragment: Fragment, scene: String): PageFpsTracker {
            return PageFpsTracker(scene).apply {
                try {
                    ALog.i("FPSAnalysisPlugin", "monitor fragment page $scene")
                    observeLifecycleEvents(fragment.viewLifecycleOwner)
                } catch (e: IllegalStateException) {
                    // The fragment has no view yet, so follow the fragment itself
                    observeLifecycleEvents(fragment)
                }
            }
        }

        fun createForRecyclerView(scene: String, target: RecyclerView): PageFpsTracker {
            requireMainThread()
            // The tag holds the tracker from an earlier call. A different scene, a value that is
            // not a tracker, or no tag at all produces a fresh tracker, which replaces the tag.
            val tracker = target.getTag(R.id.ang) as? PageFpsTracker
            if (tracker?.scene == scene) {
                return tracker
            }
            return PageFpsTracker(scene).apply {
                attachToRecyclerView(target)
                target.setTag(R.id.ang, this)
            }
        }
    }

    /**
     * Every resume and pause goes to this one object, whatever triggers it.
     */
    val tracer = com.bytedance.apm.trace.a.b_2(scene, false)

    /**
     * PUBLICATION lets concurrent first reads each build a listener, but all of them see one
     * winning instance. That keeps the identity check in attachToRecyclerView meaningful.
     */
    private val scrollListener: RecyclerView.OnScrollListener by
        lazy(LazyThreadSafetyMode.PUBLICATION) {
            object : RecyclerView.OnScrollListener() {
                /**
                 * Starts at 0, which is SCROLL_STATE_IDLE, so the first non-idle state counts as
                 * leaving idle.
                 */
                private var lastState = 0
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val oldState = lastState
                    lastState = newState

                    // Idle always pauses. Leaving idle resumes, while a move from dragging to
                    // settling changes nothing. So one fling (idle, dragging, settling, idle)
                    // gives exactly one resume and one pause.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        tracer.b()
                        return
                    }
                    if (oldState == RecyclerView.SCROLL_STATE_IDLE) {
                        tracer.a()
                    }
                }
            }
        }

    fun resumeTracing() {
        tracer.a()
    }

    fun pauseTracing() {
        tracer.b()
    }

    /**
     * Unlike observeLifecycleEvents, this observer ignores ON_DESTROY and is never removed from
     * the lifecycle.
     */
    fun bindLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    resumeTracing()
                } else if (event == Lifecycle.Event.ON_PAUSE) {
                    pauseTracing()
                }
            }

        })
    }

    fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        observeLifecycleEvents(lifecycleOwner)
    }

    fun observeLifecycleEvents(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                @Suppress("WHEN_ENUM_CAN_BE_NULL_IN_JAVA")
                when (event) {
                    Lifecycle.Event.ON_RESUME -> resumeTracing()
                    Lifecycle.Event.ON_PAUSE -> pauseTracing()
                    // Pauses before removing itself, so the last call for a destroyed owner is
                    // pauseTracing and the observer no longer stays on that lifecycle.
                    Lifecycle.Event.ON_DESTROY -> {
                        pauseTracing()
                        source.lifecycle.removeObserver(this)
                    }
                    else -> noOp()
                }
            }
        })
    }

    fun attachToRecyclerView(view: RecyclerView) {
        requireMainThread()
        val listener = scrollListener
        // trackListener stores the new listener under the R.id.anf tag and returns the one stored
        // before. If it returns this same listener, the view already has it, so nothing is added
        // twice. A different earlier listener is removed first.
        val oldListener = ListenerUtil.trackListener(view, listener, R.id.anf)
        if (oldListener != listener) {
            if (oldListener != null) {
                view.removeOnScrollListener(oldListener)
            }
            view.addOnScrollListener(listener)
        }
    }
}
