/*
 * Keeps a process-wide registry of timing traces keyed by session id and offers calls to start,
 * pause, resume, finish, close and fail them. SceneTrace entries live in a SparseArrayCompat
 * guarded by a read-write lock. Lookups take the read lock and inserts and removals take the write
 * lock, while the trace's own method runs after the read lock is released. SceneBuilder can tie a
 * trace to a LifecycleOwner so it pauses and resumes with it. A second, unlocked map of
 * FragmentTrace entries, keyed by identity hash and filled from the main-thread traceFragment,
 * times each fragment until its view lifecycle reaches CREATED.
 */
package com.bytedance.edu.tutor.track.apm

import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import androidx.collection.SparseArrayCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import config.DebugConfig
import log.Log2
import service.ServiceLocator
import tracing.FragmentTrace
import util.ParamBuilder
import util.buildParams
import util.noOp
import util.sparseGetOrPut
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.LazyThreadSafetyMode
import kotlin.concurrent.read
import kotlin.concurrent.write

object TutorApmPlugin {

    /**
     * PUBLICATION mode lets concurrent first readers each run computeDebuggable, but only the
     * first value stored is kept and seen afterwards.
     */
    private val debuggableLazy = lazy(LazyThreadSafetyMode.PUBLICATION) {
        computeDebuggable()
    }

    private fun computeDebuggable(): Boolean {
        val debugConfig = ServiceLocator.getService(DebugConfig::class)
        // A missing DebugConfig service counts as not debuggable, so debug logging stays off.
        return debugConfig != null && debugConfig.isApkDebuggable()
    }

    val isDebuggable: Boolean by debuggableLazy

    private val mainHandler = Handler(Looper.getMainLooper())

    private val traceLock: ReentrantReadWriteLock = ReentrantReadWriteLock()
    /**
     * Maps sessionId() to its live trace. A second trace with the same id would replace the first
     * under put.
     */
    private val traces: SparseArrayCompat<SceneTrace> = SparseArrayCompat()

    /**
     * Keyed by System.identityHashCode of the fragment and touched without traceLock.
     */
    private val fragmentTraces: SparseArrayCompat<FragmentTrace> = SparseArrayCompat()

    class SceneBuilder constructor(
        private val event: String
    ) {

        var targetState: Lifecycle.State = Lifecycle.State.STARTED
            private set

        // Default of 30000, the same value the plugin's other entry points use.
        private var timeout: Long = 30000L

        private var params: Map<String, Any?>? = null

        private var lifecycleOwner: LifecycleOwner? = null

        fun bindLifecycle(lifecycleOwner: LifecycleOwner) {
            bindLifecycleTo(lifecycleOwner, Lifecycle.State.STARTED)
        }

        fun bindLifecycleTo(lifecycleOwner: LifecycleOwner, targetState: Lifecycle.State) {
            this.lifecycleOwner = lifecycleOwner
            this.targetState = targetState
        }

        fun setTimeout(timeout: Long) {
            // Any negative input collapses to -1, so setTimeout(-500) and setTimeout(-1) store the
            // same value.
            this.timeout = if (timeout < 0) {
                -1L
            } else {
                timeout
            }
        }

        // The builder lambda is evaluated at once, so later changes to its captures do not reach
        // the trace.
        fun setParams(params: ParamBuilder<String, Any?>.() -> Unit) {
            this.params = buildParams(params)
        }

        fun build(): SceneTrace {
            val trace = SceneTrace(
                event = event,
                timeout = timeout,
                customParams = params
            )
            if (isDebuggable) {
                Log2.debug(
                    tag = "TutorApmPlugin",
                    msg = "Create trace: [$event] session=${trace.sessionId()}, params=$params"
                )
            }
            // Resumes the trace when the owner reaches the target state and pauses it when it drops below.
            lifecycleOwner?.lifecycle?.addObserver(
                object : LifecycleEventObserver {
                    override fun onStateChanged(
                        source: LifecycleOwner,
                        event: Lifecycle.Event
                    ) {
                        when (event) {
                            // For the default STARTED target, upTo gives ON_START and downFrom
                            // gives ON_STOP, so a trace bound to an activity resumes on start and
                            // pauses on stop.
                            Lifecycle.Event.upTo(targetState) -> {
                                trace.resume()
                            }

                            Lifecycle.Event.downFrom(targetState) -> {
                                trace.pause()
                            }

                            // Only ON_DESTROY detaches the observer. The trace itself stays
                            // registered until it is finished, closed or failed by id.
                            Lifecycle.Event.ON_DESTROY -> {
                                source.lifecycle.removeObserver(this)
                            }

                            else -> noOp()
                        }
                    }
                }
            )
            return trace
        }
    }

    @MainThread
    fun traceFragment(fragment: Fragment) {
        obtainFragmentTrace(fragment) { trace, type ->
            startFragmentObserving(fragment, trace, type)
        }
    }

    private fun obtainFragmentTrace(fragment: Fragment, block: (FragmentTrace, Int) -> Unit) {
        // Identity hash, not equals/hashCode, so two equal fragment instances still get separate
        // entries.
        val id = System.identityHashCode(fragment)
        // Checked before sparseGetOrPut, because afterwards the key is always present.
        val hasCached = fragmentTraces.containsKey(id)
        val trace: FragmentTrace = fragmentTraces.sparseGetOrPut(id) {
            createFragmentTrace(fragment)
        }
        val observer = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_START -> {
                        // A fragment that reaches ON_START without a view never gets a
                        // view-created end, so its trace is cancelled instead.
                        if (fragment.view == null) {
                            trace.cancel()
                        }
                    }

                    Lifecycle.Event.ON_DESTROY -> {
                        source.lifecycle.removeObserver(this)
                        // Two-argument remove only drops the entry if it still maps to this same
                        // trace. A newer trace under a reused id survives.
                        fragmentTraces.remove(id, trace)
                    }

                    else -> noOp()
                }
            }
        }
        // Every call adds a new observer, so calling traceFragment twice on one fragment registers
        // two of them.
        fragment.lifecycle.addObserver(observer)
        // 1: a trace already existed for this fragment, 2: it was just created
        block(trace, if (hasCached) 1 else 2)
    }

    private fun startFragmentObserving(fragment: Fragment, trace: FragmentTrace, type: Int) {
        trace.start()
        // viewLifecycleOwner throws while the fragment has no view yet. That case becomes null and
        // falls through to the LiveData path.
        val owner = try {
            fragment.viewLifecycleOwner
        } catch (t: Throwable) {
            null
        }
        if (owner != null) {
            whenCreated(owner) { endFragmentTrace(trace, type) }
        } else {
            // Observed with the fragment as owner. A null owner is emitted when the view is
            // destroyed and is skipped.
            fragment.viewLifecycleOwnerLiveData.observe(fragment) { owner ->
                owner?.let { observeViewCreated(trace, type, it) }
            }
        }
    }

    private fun whenCreated(owner: LifecycleOwner, action: () -> Unit) {
        val lifecycle = owner.lifecycle
        // If the owner is already at CREATED or beyond, the action runs synchronously and no
        // observer is added.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            action()
        } else {
            lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    when (event) {
                        Lifecycle.Event.ON_CREATE -> {
                            action()
                            source.lifecycle.removeObserver(this)
                        }

                        // Destroyed before ever being created: the observer detaches without
                        // running the action.
                        Lifecycle.Event.ON_DESTROY -> {
                            source.lifecycle.removeObserver(this)
                        }

                        else -> noOp()
                    }
                }
            })
        }
    }

    private fun observeViewCreated(trace: FragmentTrace, type: Int, owner: LifecycleOwner) {
        whenCreated(owner) { endFragmentTraceOnCreate(trace, type) }
    }

    private fun endFragmentTraceOnCreate(trace: FragmentTrace, type: Int) {
        // -1 is passed as the second argument of end in both end paths.
        trace.end(type, -1)
    }

    private fun endFragmentTrace(trace: FragmentTrace, type: Int) {
        trace.end(type, -1)
    }

    private fun createFragmentTrace(fragment: Fragment): FragmentTrace {
        return FragmentTrace(
            fragment::class.simpleName,
            2
        )
    }

    /**
     * Records a one-shot event: the trace is never put in the registry and is finished straight
     * away, with params given both at creation and to finish.
     */
    fun traceEvent(
        event: String,
        params: Map<String, Any?>? = null
    ) {
        val trace = SceneTrace(
            event = event,
            timeout = 30000L,
            customParams = params
        )
        trace.finish(params)
    }

    fun startTrace(
        event: String,
        timeout: Long = 30000L,
        customParams: (ParamBuilder<String, Any?>.() -> Unit)? = null
    ): Int {
        // A null customParams lambda leaves the trace with null params rather than an empty map.
        return registerTrace(event, timeout, customParams?.let { buildParams(it) })
    }

    fun startTraceWithParams(
        event: String,
        params: Map<String, Any?>?
    ): Int {
        return registerTrace(event, 30000L, params)
    }

    fun registerTrace(
        event: String,
        timeout: Long,
        params: Map<String, Any?>?
    ): Int {
        // An empty event name throws IllegalArgumentException before any trace is created.
        require(event.isNotEmpty()) {
            "Invalid scene: empty."
        }
        val trace = SceneTrace(
            event = event,
            timeout = timeout,
            customParams = params
        )
        // The session id comes from the trace itself and is the key callers later pass to pause,
        // resume, finish and fail.
        val id = trace.sessionId()
        if (isDebuggable) {
            Log2.debug(
                tag = "TutorApmPlugin",
                msg = "Start trace: [$event] session=$id, params=$params"
            )
        }
        // Only the insert holds the write lock. Creating the trace and logging happen outside it.
        traceLock.write {
            traces.put(id, trace)
        }
        return id
    }

    fun buildAndRegisterTrace(
        event: String,
        block: (SceneBuilder.() -> Unit)?
    ): Int {
        require(event.isNotEmpty()) {
            "Invalid scene: empty."
        }
        // With a null block the builder defaults apply: STARTED target, 30000 timeout, no params
        // and no lifecycle binding.
        val builder = SceneBuilder(event = event)
        block?.invoke(builder)
        // build logs creation itself when debuggable, so this method logs nothing extra.
        val trace = builder.build()
        val id = trace.sessionId()
        traceLock.write {
            traces.put(id, trace)
        }
        return id
    }

    fun pauseTrace(id: Int): Boolean {
        // Returns whatever trace.pause() returns, or false when no trace is registered under id,
        // for example after it was finished.
        return traceLock.read { traces[id] }?.let { trace ->
            if (isDebuggable) {
                Log2.debug(
                    tag = "TutorApmPlugin",
                    msg = "Pause trace scene [${trace.sceneName()}]: session=$id"
                )
            }
            trace.pause()
        } ?: false
    }

    fun resumeTrace(id: Int): Boolean {
        // Mirrors pauseTrace: trace.resume()'s result, or false for an unknown id.
        return traceLock.read { traces[id] }?.let { trace ->
            if (isDebuggable) {
                Log2.debug(
                    tag = "TutorApmPlugin",
                    msg = "Resume trace scene [${trace.sceneName()}]: session=$id"
                )
            }
            trace.resume()
        } ?: false
    }

    fun finishTrace(
        id: Int,
        customParams: (ParamBuilder<String, Any?>.() -> Unit)? = null,
    ) {
        // An unknown id is silently ignored. The trace is finished first and only then removed
        // from the registry.
        traceLock.read { traces[id] }?.let { trace->
            if (isDebuggable) {
                Log2.debug(
                    tag = "TutorApmPlugin",
                    msg = "Finish trace scene [${trace.sceneName()}]: session=$id"
                )
            }
            trace.finish(customParams?.let { buildParams(it) })
            removeTrace(id)
        }
    }

    fun finishClosedTrace(id: Int) {
        traceLock.read { traces[id] }?.let { trace ->
            if (isDebuggable) {
                Log2.debug(
                    tag = "TutorApmPlugin",
                    msg = "Finish trace scene with closed [${trace.sceneName()}]: session=$id"
                )
            }
            // close takes no params, unlike finish and fail.
            trace.close()
            removeTrace(id)
        }
    }

    fun failTrace(
        id: Int,
        errorCode: Int = 0,
        errorMsg: String?,
        customParams: (ParamBuilder<String, Any?>.() -> Unit)? = null
    ) {
        traceLock.read { traces[id] }?.let { trace->
            if (isDebuggable) {
                Log2.debug(
                    tag = "TutorApmPlugin",
                    msg = "Finish trace scene with failed: event=${trace.sceneName()}"
                )
            }
            trace.fail(errorCode, errorMsg, customParams?.let { buildParams(it) })
            removeTrace(id)
        }
    }

    fun withMainHandler(block: Handler.() -> Unit) {
        // Runs the block synchronously on the caller's thread with the main-looper handler as
        // receiver. Posting to the main thread is up to the block.
        block(mainHandler)
    }

    private fun removeTrace(id: Int) {
        // runCatching swallows any exception from removal or pruning, so callers of finish, close
        // and fail never see one.
        runCatching {
            traceLock.write {
                traces.remove(id)
                // Besides the given id, every other trace that reports isFinished is dropped in
                // the same write-locked pass.
                pruneTraces(traces)
            }
        }
    }

    private fun pruneTraces(traces: SparseArrayCompat<SceneTrace>) {
        if (traces.isEmpty()) {
            return
        }
        // Walking from the last index down keeps removeAt from shifting entries not yet visited.
        // With 3 entries, removing index 2 leaves indices 1 and 0 where they were.
        for (i in traces.size() - 1 downTo 0) {
            val trace = traces.valueAt(i)
            if (trace.isFinished()) {
                traces.removeAt(i)
            }
        }
    }
}
