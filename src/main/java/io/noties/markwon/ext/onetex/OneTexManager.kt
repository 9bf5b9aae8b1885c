/*
 * Process-wide singleton that starts the LaTeX engine once, forwards log and timing calls to an
 * optional listener, and owns the shared executor that configs fall back to. The executor is built
 * lazily on first access and runs tasks one at a time, in submission order, on a thread named
 * latex-parse. Without a listener, log and duration reports are dropped.
 */
package io.noties.markwon.ext.onetex

import android.app.Application
import android.content.Context
import android.os.Process
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.onetex.OneTeXInitializer
import com.edu.onetex.latex.LaTeXEngine
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object OneTexManager : OneTexListener {
    /**
     * Volatile so that a listener set on one thread is seen by the others. Each forward reads it
     * once into a local, so a concurrent clear cannot land between the null check and the call.
     */
    @Volatile
    private var listener: OneTexListener? = null
    private val executorLazy: Lazy<ThreadPoolExecutor>

    private class LatexParseThread(private val runnable: Runnable?, name: String) : Thread(name) {
        override fun run() {
            MethodCollector.i(39478)
            // Priority 10 is Android's background level, and it applies to this worker thread
            // because it is set inside run.
            Process.setThreadPriority(10)
            val runnable = this.runnable
            runnable?.run()
            MethodCollector.o(39478)
        }
    }

    private object LatexThreadFactory : ThreadFactory {
        override fun newThread(runnable: Runnable?): Thread {
            MethodCollector.i(39481)
            val createThread = createThread(runnable)
            MethodCollector.o(39481)
            return createThread
        }

        fun createThread(runnable: Runnable?): LatexParseThread {
            MethodCollector.i(39533)
            val latexParseThread = LatexParseThread(runnable, "latex-parse")
            MethodCollector.o(39533)
            return latexParseThread
        }
    }

    init {
        MethodCollector.i(39479)
        // A single worker thread that is allowed to time out when idle.
        executorLazy = lazy {
            MethodCollector.i(39482)
            // The queue is unbounded, so tasks are never rejected for capacity and wait behind the
            // single worker.
            val executor = ThreadPoolExecutor(
                1, 1, 60L, TimeUnit.SECONDS,
                LinkedBlockingQueue<Runnable>(), LatexThreadFactory
            )
            // With one core thread, the worker exits after 60 idle seconds and a new one is made
            // on the next submit.
            executor.allowCoreThreadTimeOut(true)
            MethodCollector.o(39482)
            executor
        }
        MethodCollector.o(39479)
    }

    fun initialize(context: Context?) {
        MethodCollector.i(39613)
        // A null context, or one whose application context is not an Application, makes this a
        // no-op.
        val application = context?.applicationContext as? Application
        if (application != null) {
            if (LaTeXEngine.isInitialized()) {
                MethodCollector.o(39613)
                return
            }
            // Checked again under the lock so that concurrent callers run the initializer only
            // once.
            synchronized(this) {
                if (!LaTeXEngine.isInitialized()) {
                    try {
                        OneTeXInitializer.init(application)
                    } catch (th: Throwable) {
                        // Initialization failures are ignored.
                    }
                }
            }
            MethodCollector.o(39613)
            return
        }
        MethodCollector.o(39613)
    }

    fun setListener(oneTexListener: OneTexListener?) {
        listener = oneTexListener
    }

    override fun logMessage(message: String?) {
        val oneTexListener = listener
        oneTexListener?.logMessage(message)
    }

    override fun logError(message: String?) {
        val oneTexListener = listener
        oneTexListener?.logError(message)
    }

    override fun reportDuration(duration: Long) {
        val oneTexListener = listener
        oneTexListener?.reportDuration(duration)
    }

    /**
     * Times the block in wall-clock milliseconds, so a 35 ms block reports 35. If the block
     * throws, nothing is reported and the exception propagates.
     */
    fun <R> measure(buildBlock: () -> R): R {
        val currentTimeMillis = System.currentTimeMillis()
        val r = buildBlock.invoke()
        reportDuration(System.currentTimeMillis() - currentTimeMillis)
        return r
    }

    internal val executor: ThreadPoolExecutor
        get() {
            MethodCollector.i(39566)
            val value = executorLazy.value
            MethodCollector.o(39566)
            return value
        }
}
