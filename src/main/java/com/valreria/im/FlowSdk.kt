/*
 * Keeps the host's SdkComponents once they are injected and hands them to the rest of the SDK.
 * init stores them a single time under a lock on the AtomicBoolean, then runs and clears any
 * queued pending actions inside launchInScope. getDependencies always returns one proxy whose
 * getters read the stored components at call time, so callers may hold the proxy from before init.
 */
package com.valreria.im

import android.os.Bundle
import android.util.Log
import com.valreria.im.depend.AppEnvironment
import com.valreria.im.depend.EventTracker
import com.valreria.im.depend.FlowDelegate
import com.valreria.im.depend.KeyValueStore
import com.valreria.im.depend.Logger2
import com.valreria.im.depend.SdkComponents
import com.valreria.im.depend.SdkInfo
import com.valreria.im.depend.SettingsStore
import com.valreria.im.internal.util.launchInScope
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

object FlowSdk {
    private val TAG = "FlowRuntime"
    /**
     * Set once by init, and also the lock that makes the check, the set and the store of
     * dependencies happen together.
     */
    private val initialized = AtomicBoolean(false)
    private val pendingActions = mutableListOf<Runnable>()

    @Volatile
    private var dependencies: SdkComponents? = null

    // 依赖未注入时，日志与埋点退回空实现
    private val fallback = object : SdkComponents {
        override val logger: Logger2
            get() = dependencies?.logger ?: NoOpLogger()
        override val eventReporter: EventTracker
            get() = dependencies?.eventReporter ?: NoOpEventReporter()
        // This getter and the four below use !!, so reading them before init throws
        // NullPointerException.
        override val accountProvider: SdkInfo
            get() = dependencies!!.accountProvider
        override val networkService: FlowDelegate
            get() = dependencies!!.networkService
        override val hostEnvironment: AppEnvironment
            get() = dependencies!!.hostEnvironment
        override val settingsStore: SettingsStore
            get() = dependencies!!.settingsStore
        override val keyValueStore: KeyValueStore
            get() = dependencies!!.keyValueStore
    }

    fun init(depend: SdkComponents) {
        val bootOnce = initialized
        // A second call keeps the first components and only logs through them.
        synchronized(bootOnce) {
            if (!bootOnce.get()) {
                dependencies = depend
                bootOnce.set(true)
                launchInScope {
                    dependencies?.logger?.debug(TAG, "init flow runtime , current pending action size = ${pendingActions.size}")
                    pendingActions.forEach {
                        it.run()
                    }
                    pendingActions.clear()
                }
            } else {
                dependencies?.logger?.debug(TAG, "has already init")
            }
        }
    }

    private class NoOpLogger: Logger2 {
        override fun verbose(tag: String, message: String?) {
        }

        override fun error(tag: String, message: String?, throwable: Throwable?) {
        }

        override fun info(tag: String, message: String?) {
        }

        override fun warn(tag: String, message: String?) {
        }

        override fun debug(tag: String, message: String?) {
        }
    }

    private class NoOpEventReporter: EventTracker {
        override fun reportEvent(event: String, bundle: Bundle?) {
        }

        override fun reportEvent(event: String, params: JSONObject?) {
        }
    }

    fun isInitialized() : Boolean {
        synchronized(initialized) {
            return initialized.get()
        }
    }

    /**
     * Before init this only writes an error to the Android log and still returns the proxy, whose
     * logger and reporter are then no-ops.
     */
    fun getDependencies() : SdkComponents {
        if (!initialized.get()) {
            Log.e(TAG, "not init runtime")
        }
        return fallback
    }
}
