/*
 * Keeps a registry of running scene traces keyed by integer session ids. A start call builds a
 * SceneTrace, stores it under a read-write lock and returns its session, and later pause, resume
 * or finish calls find it by that id. Each finish call reports success, closure or failure, then
 * removes the entry and also sweeps out any other traces already marked finished. A separate path
 * attaches c_2 objects to fragments by identity hash and drives them from the fragment and view
 * lifecycles. TraceBuilder lets a trace pause and resume on its own as a LifecycleOwner moves
 * across a chosen state.
 */
package com.bytedance.edu.tutor.track.apm

import android.os.Handler
import android.os.Looper
import androidx.collection.SparseArrayCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.bytedance.apm.trace.c_2
import com.bytedance.edu.tutor.applog.AppLogParams
import com.bytedance.edu.tutor.component.ComponentLookup
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.util.ignore
import com.bytedance.edu.tutor.util.MapBuilder
import com.bytedance.edu.tutor.util.buildMap
import com.bytedance.edu.tutor.util.getOrPut
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

object SceneTraceManager {
    /**
     * Worked out once on first use. It is true only when an AppLogParams component is found and
     * reports debuggable, so a missing component turns the debug logging off.
     */
    private val apmEnabled by lazy(LazyThreadSafetyMode.PUBLICATION) {
        ComponentLookup.findComponentByKClass(AppLogParams::class)?.isDebuggable() == true
    }

    fun isApmEnabled() = apmEnabled

    private val mainHandler = Handler(Looper.getMainLooper())
    private val traceLock = ReentrantReadWriteLock()
    /**
     * Running traces keyed by sessionId. Reads and writes in this object go through traceLock.
     */
    private val traces = SparseArrayCompat<SceneTrace>()

    fun traceFragment(fragment: Fragment) {
        fragment.bindFragmentTrace { trace, status ->
            trace.a()

            // viewLifecycleOwner throws while the fragment has no view, so runCatching turns that
            // into null. The code then falls back to the LiveData, which delivers the owner once a
            // view exists.
            val view = runCatching { fragment.viewLifecycleOwner }.getOrNull()
            if (view != null) {
                view.runWhenCreated {
                    trace.a(status, -1)
                }
            } else {
                // Observed with the fragment as owner, so a later non-null view owner also runs
                // the callback.
                fragment.viewLifecycleOwnerLiveData.observe(fragment) { owner ->
                    owner?.runWhenCreated {
                        trace.a(status, -1)
                    }
                }
            }
        }
    }

    /**
     * Keyed by System.identityHashCode, so fragments that compare equal still get separate
     * entries. Entries are added in bindFragmentTrace and dropped on the fragment's ON_DESTROY.
     */
    val fragmentTraces = SparseArrayCompat<c_2?>()

    private fun Fragment.bindFragmentTrace(action: (c_2, Int) -> Unit) {
        val code = System.identityHashCode(this)
        // Checked before getOrPut, so a second bind for the same fragment reuses the existing
        // entry and passes status 1 instead of 2.
        val isDuplicate = fragmentTraces.containsKey(code)
        val trace = fragmentTraces.getOrPut(code) { c_2(this::class.simpleName, 2) }

        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_START -> if (view == null) trace.b()
                    Lifecycle.Event.ON_DESTROY -> {
                        source.lifecycle.removeObserver(this)
                        // The two-argument remove deletes the entry only if the key still maps to
                        // this same trace object.
                        fragmentTraces.remove(code, trace)
                    }
                    else -> ignore()
                }
            }
        })

        // Runs synchronously, after the lifecycle observer is registered.
        action(trace, if (isDuplicate) 1 else 2)
    }

    /**
     * 在宿主至少处于CREATED状态时执行回调，否则等到ON_CREATE时执行；宿主先销毁则不执行。
     */
    fun LifecycleOwner.runWhenCreated(block: () -> Unit) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            block()
        } else {
            lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    when (event) {
                        Lifecycle.Event.ON_CREATE -> {
                            block()
                            // Removed right after the first ON_CREATE, so the block runs at most
                            // once.
                            source.lifecycle.removeObserver(this)
                        }
                        Lifecycle.Event.ON_DESTROY -> {
                            source.lifecycle.removeObserver(this)
                        }
                        else -> ignore()
                    }
                }
            })
        }
    }

    /**
     * The timeout default of 30000 matches the other entry points. A null block means no params
     * map is built.
     */
    @JvmOverloads
    fun startTrace(
        event: String,
        timeout: Long = 30000L,
        block: ((MapBuilder<String, Any>.() -> Unit)?) = null
    ): Int = startTraceWithParams(event, timeout, block?.let { buildMap(it) })

    fun startTrace(
        event: String,
        params: Map<String, Any>?
    ): Int = startTraceWithParams(event, 30000L, params)

    @JvmOverloads
    fun startTraceWithParams(
        event: String,
        timeout: Long = 30000L,
        params: Map<String, Any>? = null
    ): Int {
        // An empty event throws IllegalArgumentException before any trace is created or stored.
        require(event.isNotEmpty()) { "Invalid scene: empty." }

        val trace = SceneTrace(event, timeout, params)
        val session = trace.sessionId

        if (apmEnabled) {
            Logger2.debug("TutorApmPlugin", "Start trace: [$event] session=$session, params=$params")
        }
        traceLock.write {
            // put replaces any earlier entry with the same session id.
            traces.put(session, trace)
        }
        return session
    }

    @JvmOverloads
    fun startTraceWithBuilder(
        event: String,
        block: (TraceBuilder.() -> Unit)? = null
    ): Int {
        require(event.isNotEmpty()) { "Invalid scene: empty." }

        // The block configures the builder before build(), so any lifecycle binding is in place
        // before the trace is stored.
        val trace = TraceBuilder(event).apply {
            block?.invoke(this)
        }
        .build()
        val session = trace.sessionId

        traceLock.write {
            traces.put(session, trace)
        }
        return session
    }

    /**
     * 暂停场景，与[resumeTrace]成对使用。
     */
    fun pauseTrace(session: Int): Boolean {
        // Only the lookup holds the read lock; pause() runs outside it. The method returns true
        // only when the session exists and pause() returns true, so an unknown session gives
        // false.
        traceLock.read { traces[session] }?.let { trace ->
            if (apmEnabled)
                Logger2.debug("TutorApmPlugin", "Pause trace scene [${trace.event}]: session=$session")
            if (trace.pause()) return true
        }
        return false
    }

    /**
     * 恢复场景，与[pauseTrace]成对使用。
     */
    fun resumeTrace(session: Int): Boolean {
        traceLock.read { traces[session] }?.let { trace ->
            if (apmEnabled)
                Logger2.debug("TutorApmPlugin", "Resume trace scene [${trace.event}]: session=$session")
            if (trace.resume()) return true
        }
        return false
    }

    /**
     * 自然地完成即时事件或结束场景。
     * @see [finishTraceAsClosed]非正常闭合，[finishTraceWithError]非正常错误收尾。
     */
    @JvmOverloads
    fun finishTrace(
        session: Int,
        block: (MapBuilder<String, Any>.() -> Unit)? = null
    ) {
        // An unknown session does nothing. Otherwise the report comes first, and only then is the
        // entry removed together with any other finished traces.
        traceLock.read { traces[session] }?.let { trace ->
            if (apmEnabled)
                Logger2.debug("TutorApmPlugin", "Finish trace scene [${trace.event}]: session=$session")
            trace.reportSuccess(block?.let { buildMap(it) })
            removeTrace(session)
        }
    }

    /**
     * 直接上报一个自然闭合的埋点
     */
    @JvmOverloads
    fun reportEvent(event: String, params: Map<String, Any>? = null) {
        // This trace is never put into traces, so it has no session that could be paused or
        // finished. The same params serve as both creation params and report payload.
        SceneTrace(event, 30000L, params).reportSuccess(params) // 针对立刻上报的埋点，并且提供params参数
    }

    /**
     * 以关闭状态结束场景。
     */
    fun finishTraceAsClosed(session: Int) {
        traceLock.read { traces[session] }?.let { trace ->
            if (apmEnabled)
                Logger2.debug("TutorApmPlugin", "Finish trace scene with closed [${trace.event}]: session=$session")
            trace.close()
            removeTrace(session)
        }
    }

    /**
     * 因错误提前结束追踪。
     */
    @JvmOverloads
    fun finishTraceWithError(
        session: Int,
        error: Int = 0,
        message: String?,
        block: (MapBuilder<String, Any>.() -> Unit)? = null
    ) {
        // The error code defaults to 0, but message must always be given. As with the other finish
        // calls, an unknown session is ignored.
        traceLock.read { traces[session] }?.let { trace ->
            if (apmEnabled)
                Logger2.debug("TutorApmPlugin", "Finish trace scene with failed: event=${trace.event}")
            trace.reportFailure(error, message, block?.let { buildMap(it) })
            removeTrace(session)
        }
    }

    fun withMainHandler(block: (Handler) -> Unit) = block(mainHandler)

    private fun removeTrace(session: Int) {
        // runCatching swallows any exception thrown during removal, so the finish calls never fail
        // from here.
        runCatching {
            traceLock.write {
                traces.remove(session)

                // 移除某些Trace
                removeFinishedTraces(traces)
            }
        }
    }

    private fun removeFinishedTraces(traces: SparseArrayCompat<SceneTrace>) {
        if (traces.isEmpty()) return
        // Walks from the last index down so that removeAt never shifts an index still to be
        // visited. For example, size 3 visits 2, 1, 0.
        val iterator = traces.size() - 1 downTo 0
        for (index in iterator) {
            if (traces.valueAt(index).isFinished) {
                traces.removeAt(index)
            }
        }
    }

    /**
     * Gathers options for startTraceWithBuilder. build() is internal and creates the SceneTrace
     * used there.
     */
    class TraceBuilder(private val event: String) {
        // 默认为onStart状态对应的trace
        private var state: Lifecycle.State = Lifecycle.State.STARTED

        // 跟随宿主生命周期的trace。
        private var lifecycleOwner: LifecycleOwner? = null
        private var timeoutMs: Long = 30000L
        private var params: Map<String, Any>? = null

        // state与LifecycleOwner绑定，在此状态下Trace自动唤醒
        @JvmOverloads
        fun bindLifecycle(lifecycleOwner: LifecycleOwner, targetState: Lifecycle.State = Lifecycle.State.STARTED) {
            this.lifecycleOwner = lifecycleOwner
            this.state = targetState
        }

        // 埋点携带参数
        fun setParams(params: MapBuilder<String, Any>.() -> Unit) {
            this.params = buildMap(params)
        }

        // 埋点超时
        fun setTimeout(timeout: Long) {
            // Any negative value is stored as -1. For example, -500 becomes -1, while 0 stays 0.
            this.timeoutMs = if (timeout < 0) {
                -1
            } else {
                timeout
            }
        }

        internal fun build(): SceneTrace {
            val trace = SceneTrace(event, timeoutMs, params)

            if (apmEnabled) {
                Logger2.debug("TutorApmPlugin", "Create trace: [$event] session=${trace.sessionId}, params=$params")
            }
            // addObserver replays events up to the owner's current state, so an owner already past
            // the target state resumes the trace at once.
            lifecycleOwner?.lifecycle?.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    when (event) {
                        // The when branches are tried in order. For the default STARTED target,
                        // upTo gives ON_START (resume) and downFrom gives ON_STOP (pause).
                        Lifecycle.Event.upTo(state) -> trace.resume()
                        Lifecycle.Event.downFrom(state) -> trace.pause()
                        Lifecycle.Event.ON_DESTROY -> { /* 不关闭，即不执行finishTrace操作 */
                            // Only the observer is detached here; the trace stays in traces until
                            // a finish call removes it.
                            source.lifecycle.removeObserver(this)
                        }
                        else -> ignore()
                    }
                }
            })
            return trace
        }
    }
}
