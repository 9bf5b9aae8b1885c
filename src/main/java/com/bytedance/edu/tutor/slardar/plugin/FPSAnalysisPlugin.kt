/*
 * Ties one FPS monitor per plugin to when the screen is visible or moving. Lifecycle observers
 * start sampling on ON_RESUME and stop it on ON_PAUSE. A scroll listener starts it when a
 * RecyclerView leaves the idle state and stops it when scrolling settles. Factory builds a plugin
 * per activity, fragment or RecyclerView and wires the matching trigger. A RecyclerView's plugin
 * is cached in a view tag, so repeated calls with the same scene reuse it.
 */
package com.bytedance.edu.tutor.slardar.plugin

import android.app.Activity
import androidx.annotation.MainThread
import androidx.databinding.adapters.ListenerUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.lifecycle.getLifecycleOwner
import com.ss.android.agilelogger.ALog
import common.MainThreadChecker
import common.NoOpActions
import fps.FpsMonitor
import kotlin.LazyThreadSafetyMode

class FPSAnalysisPlugin(private val scene: String) {
    @JvmField
    val monitor: FpsMonitor = FpsMonitor(scene, false)
    /**
     * The listener is built once per plugin, so every RecyclerView attached to this plugin shares
     * it and its last-state field. PUBLICATION lets concurrent first reads run the initializer,
     * but all of them use the first published instance.
     */
    private val rvListScrollMonitor: RecyclerView.OnScrollListener by lazy(LazyThreadSafetyMode.PUBLICATION) {
        // Stops sampling once scrolling settles and restarts it when scrolling leaves the idle state
        object : RecyclerView.OnScrollListener() {
            /**
             * Remembers the previous state so start fires only on the idle-to-moving edge.
             * Example: IDLE→DRAGGING starts, DRAGGING→SETTLING does nothing, and SETTLING→IDLE
             * stops.
             */
            private var lastScrollState = RecyclerView.SCROLL_STATE_IDLE
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val previousState = lastScrollState
                lastScrollState = newState
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> { monitor.stop(); return }
                    else -> if (previousState == RecyclerView.SCROLL_STATE_IDLE) { monitor.start(); return }
                }
            }
        }
    }

    fun getScene(): String = scene

    fun startMonitor() { monitor.start() }
    fun stopMonitor() { monitor.stop() }

    /**
     * Unlike observeOwnerLifecycle, this anonymous observer ignores ON_DESTROY and is never
     * removed here.
     */
    fun observeLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    monitor.start()
                } else if (event == Lifecycle.Event.ON_PAUSE) {
                    monitor.stop()
                }
            }
        })
    }

    fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        observeOwnerLifecycle(lifecycleOwner)
    }

    fun observeOwnerLifecycle(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_RESUME -> monitor.start()
                    Lifecycle.Event.ON_PAUSE -> monitor.stop()
                    // Stops sampling and unregisters itself, so the observer is not left on a
                    // finished lifecycle.
                    Lifecycle.Event.ON_DESTROY -> {
                        monitor.stop()
                        source.lifecycle.removeObserver(this)
                    }
                    else -> NoOpActions.noOp()
                }
            }
        })
    }

    @MainThread
    fun attachScrollListener(view: RecyclerView) {
        MainThreadChecker.checkMainThread()
        val listener = rvListScrollMonitor
        // trackListener stores the listener under this id in the view's tags and returns what was
        // stored before. A listener from an earlier plugin is therefore swapped out, and the same
        // listener is never added twice through this path.
        val previous = ListenerUtil.trackListener(view, listener, R.id.fps_scroll_listener)
        if (previous != listener) {
            if (previous != null) {
                view.removeOnScrollListener(previous)
            }
            view.addOnScrollListener(listener)
        }
    }

    companion object Factory {
        fun monitorActivity(activity: Activity, scene: String): FPSAnalysisPlugin {
            val plugin = FPSAnalysisPlugin(scene)
            ALog.i("FPSAnalysisPlugin", "monitor activity page $scene")
            plugin.observeOwnerLifecycle(activity.getLifecycleOwner())
            return plugin
        }

        fun monitorFragment(fragment: Fragment, scene: String): FPSAnalysisPlugin {
            val plugin = FPSAnalysisPlugin(scene)
            try {
                ALog.i("FPSAnalysisPlugin", "monitor fragment page $scene")

                // viewLifecycleOwner throws IllegalStateException while the fragment has no view.
                // The catch then falls back to the fragment's own lifecycle.
                val viewLifecycleOwner = fragment.viewLifecycleOwner
                plugin.observeOwnerLifecycle(viewLifecycleOwner)
            } catch (e: IllegalStateException) {
                plugin.observeOwnerLifecycle(fragment)
            }
            return plugin
        }

        @MainThread
        fun monitorRecyclerView(scene: String, target: RecyclerView): FPSAnalysisPlugin {
            MainThreadChecker.checkMainThread()
            // Reuses the tagged plugin only when its scene matches. A different scene gets a new
            // plugin whose listener replaces the old one in attachScrollListener, and the tag is
            // overwritten.
            val existing = target.getTag(R.id.fps_analysis_plugin)
            val fromTag = if (existing is FPSAnalysisPlugin) existing else null
            if (fromTag != null && fromTag.getScene() == scene) {
                return fromTag
            }
            val plugin = FPSAnalysisPlugin(scene)
            plugin.attachScrollListener(target)
            target.setTag(R.id.fps_analysis_plugin, plugin)
            return plugin
        }
    }
}
