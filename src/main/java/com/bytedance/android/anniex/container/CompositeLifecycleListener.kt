/*
 * Sends each container lifecycle event to two listener lists: every entry in containerCallbacks
 * hears it first, then every observer added through addLifecycleListener, each list in insertion
 * order. Both lists are CopyOnWriteArrayList, so adding a listener while an event is being
 * forwarded does not disturb a loop that is already running. No handler catches exceptions, so a
 * listener that throws stops every listener after it from hearing that event.
 */
package com.bytedance.android.anniex.container

import android.view.View
import com.bytedance.android.anniex.base.container.ContainerInterface
import com.bytedance.android.anniex.base.lifecycle.ContainerLifecycleCallback
import com.bytedance.android.anniex.base.lifecycle.ContainerLifecycleObserver
import com.bytedance.frameworks.apm.trace.MethodCollector
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Forwards each lifecycle event to the registered callbacks first, then to the observers.
 */
class CompositeLifecycleListener : ContainerLifecycleCallback() {
    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this block runs
     * before the two lists are created and the block after them runs once both exist.
     */
    init {
        MethodCollector.i(50943)
    }

    /**
     * Observers registered through addLifecycleListener hear each event only after all container
     * callbacks have.
     */
    private val lifecycleListeners =
        CopyOnWriteArrayList<ContainerLifecycleObserver> ()
    private val containerCallbacks =
        CopyOnWriteArrayList<ContainerLifecycleCallback> ()

    init {
        MethodCollector.o(50943)
    }

    /**
     * Appends without checking for duplicates, so registering the same observer twice makes it
     * receive each event twice.
     */
    fun addLifecycleListener(lifecycle: ContainerLifecycleObserver) {
        MethodCollector.i(51023)
        lifecycleListeners.add(lifecycle)
        MethodCollector.o(51023)
    }

    /**
     * The schema string is handed to each listener unchanged, and no container is passed with this
     * event.
     */
    override fun onSchemaReset(schema: String) {
        MethodCollector.i(51598)
        for (callback in containerCallbacks) {
            callback.onSchemaReset(schema)
        }
        for (lifecycle in lifecycleListeners) {
            lifecycle.onSchemaReset(schema)
        }
        MethodCollector.o(51598)
    }

    override fun onContainerCreated(schema: String, container: ContainerInterface) {
        MethodCollector.i(51034)
        // If a callback throws here, the observers are never told the container was created,
        // because the observer loop runs afterwards.
        for (callback in containerCallbacks) {
            callback.onContainerCreated(schema, container)
        }

        for (lifecycle in lifecycleListeners) {
            lifecycle.onContainerCreated(schema, container)
        }
        MethodCollector.o(51034)
    }

    override fun onContainerStarted(schema: String, container: ContainerInterface) {
        MethodCollector.i(51117)
        for (callback in containerCallbacks) {
            callback.onContainerStarted(schema, container)
        }

        for (lifecycle in lifecycleListeners) {
            lifecycle.onContainerStarted(schema, container)
        }
        MethodCollector.o(51117)
    }

    override fun onContainerResumed(schema: String, container: ContainerInterface) {
        MethodCollector.i(51130)
        for (callback in containerCallbacks) {
            callback.onContainerResumed(schema, container)
        }

        for (lifecycle in lifecycleListeners) {
            lifecycle.onContainerResumed(schema, container)
        }
        MethodCollector.o(51130)
    }

    /**
     * The same throwable object goes to every listener. After forwarding it, this method neither
     * logs nor rethrows it.
     */
    override fun onContainerError(schema: String, container: ContainerInterface, throwable: Throwable) {
        MethodCollector.i(51225)
        for (callback in containerCallbacks) {
            callback.onContainerError(schema, container, throwable)
        }

        for (lifecycle in lifecycleListeners) {
            lifecycle.onContainerError(schema, container, throwable)
        }
        MethodCollector.o(51225)
    }

    override fun onContainerPaused(schema: String, container: ContainerInterface) {
        MethodCollector.i(51231)
        for (callback in containerCallbacks) {
            callback.onContainerPaused(schema, container)
        }

        for (lifecycle in lifecycleListeners) {
            lifecycle.onContainerPaused(schema, container)
        }
        MethodCollector.o(51231)
    }

    override fun onContainerStopped(schema: String, container: ContainerInterface) {
        MethodCollector.i(51328)
        for (callback in containerCallbacks) {
            callback.onContainerStopped(schema, container)
        }

        for (lifecycle in lifecycleListeners) {
            lifecycle.onContainerStopped(schema, container)
        }
        MethodCollector.o(51328)
    }

    /**
     * Forwarded as a separate callback from onContainerError, with the throwable passed through in
     * the same way.
     */
    override fun onContainerStopError(schema: String, container: ContainerInterface, throwable: Throwable) {
        MethodCollector.i(51334)
        for (callback in containerCallbacks) {
            callback.onContainerStopError(schema, container, throwable)
        }

        for (lifecycle in lifecycleListeners) {
            lifecycle.onContainerStopError(schema, container, throwable)
        }
        MethodCollector.o(51334)
    }

    override fun onContainerDestroyed(schema: String, container: ContainerInterface) {
        MethodCollector.i(51460)
        for (callback in containerCallbacks) {
            callback.onContainerDestroyed(schema, container)
        }

        for (lifecycle in lifecycleListeners) {
            lifecycle.onContainerDestroyed(schema, container)
        }
        MethodCollector.o(51460)
    }

    /**
     * Only this handler calls the superclass first, so whatever the base onViewError does happens
     * before any callback or observer hears the error. view may be null and is passed on as it is.
     */
    override fun onViewError(view: View?, errorCode: Int, errorMessage: String) {
        MethodCollector.i(51707)
        super.onViewError(view, errorCode, errorMessage)

        for (callback in containerCallbacks) {
            callback.onViewError(view, errorCode, errorMessage)
        }

        for (lifecycle in lifecycleListeners) {
            lifecycle.onViewError(view, errorCode, errorMessage)
        }
        MethodCollector.o(51707)
    }

    /**
     * Released is a separate event from destroyed. This class forwards each one only when it is
     * itself called and sets no order between them.
     */
    override fun onContainerReleased(schema: String, container: ContainerInterface) {
        MethodCollector.i(51793)
        for (callback in containerCallbacks) {
            callback.onContainerReleased(schema, container)
        }

        for (lifecycle in lifecycleListeners) {
            lifecycle.onContainerReleased(schema, container)
        }
        MethodCollector.o(51793)
    }
}
