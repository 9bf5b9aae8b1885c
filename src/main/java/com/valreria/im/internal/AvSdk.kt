/*
 * Holds the SDK-wide dependencies and runs one-time setup: the first init call, under the object
 * lock, stores them, initializes the flow SDK and starts the trace timeout scan; later calls do
 * nothing.
 */
package com.valreria.im.internal

import com.valreria.im.FlowSdk
import com.valreria.im.depend.Dependencies
import com.valreria.im.internal.delegate.FlowEnvironment
import com.valreria.im.internal.trace.TraceDispatcher
import java.util.concurrent.atomic.AtomicBoolean

object AvSdk {
    private var depend: Dependencies? = null
    private val initialized = AtomicBoolean(false)

    fun init(depend: Dependencies) {
        synchronized(this) {
            if (!initialized.get()) {
                this.depend = depend
                FlowSdk.init(depend.flowDependencies)
                TraceDispatcher.startTimeoutScan()
                // Set last, so isInitialized turns true only after the whole setup has finished.
                initialized.set(true)
            }
        }
    }

    val isInitialized: Boolean
        get() = initialized.get()

    fun getDepend(): Dependencies {
        if (depend == null && FlowEnvironment.isAvailable()) {
            throw RuntimeException("av sdk not init")
        }
        return depend!!
    }
}
