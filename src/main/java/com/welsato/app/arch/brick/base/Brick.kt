/*
 * Gives a subclass its own lifecycle and ViewModel store, both driven from outside through the
 * handleOn methods. On the way up, each handler runs the subclass hook before advancing the
 * registry. On the way down, it moves the registry first, so observers see the event before the
 * hook runs. handleOnDestroy clears the store and resets the registry, so the next lifecycle read
 * builds a fresh INITIALIZED registry and the brick can be created again.
 */
package com.welsato.app.arch.brick.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.welsato.app.arch.brick.log.BrickLog

@Suppress("LeakingThis")
abstract class Brick : LifecycleOwner, ViewModelStoreOwner {

    /**
     * Wrapped in ResettableLazy so that handleOnDestroy can drop the registry; a rebuilt registry
     * starts in INITIALIZED.
     */
    private val lifecycleRegistry = ResettableLazy { LifecycleRegistry(this) }

    private val registryRef: ResettableLazy<LifecycleRegistry> = lifecycleRegistry

    private val _lifecycle
        get() = registryRef.value

    lateinit var envInfo: HostEnv

    open fun onCreate() {}

    open fun onStart() {}

    open fun onResume() {}

    open fun onPause() {}

    open fun onStop() {}

    open fun onDestroy() {}

    protected open fun onReleaseResources() {}

    private val modelStore = ViewModelStore()

    /**
     * Uses mode NONE, so the first read must come from one thread. That read checks envInfo, and
     * the value is then kept even if envInfo is later reassigned.
     */
    private val activity by lazy(LazyThreadSafetyMode.NONE) {
        requireEnvInfo { "You must access activity in Brick's lifecycle" }
        envInfo.activity
    }

    private val owner by lazy(LazyThreadSafetyMode.NONE) {
        requireEnvInfo { "You must access parent in Brick's lifecycle" }
        envInfo.owner
    }

    /**
     * Throws IllegalStateException with the supplied message while envInfo is still unassigned.
     */
    fun requireEnvInfo(message: () -> String) {
        check(::envInfo.isInitialized) { message() }
    }

    override val lifecycle: Lifecycle get() {
        return _lifecycle
    }

    fun handleOnCreate() {
        BrickLog.log("${this@Brick::class.simpleName}, handleOnCreate")
        onCreate()
        _lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    fun handleOnStart() {
        BrickLog.log("${this@Brick::class.simpleName}, handleOnStart")
        onStart()
        _lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    fun handleOnResume() {
        BrickLog.log("${this@Brick::class.simpleName}, handleOnResume")
        onResume()
        _lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    /**
     * The registry leaves RESUMED before onPause runs, which is the reverse of the order in
     * handleOnResume.
     */
    fun handleOnPause() {
        BrickLog.log("${this@Brick::class.simpleName}, handleOnPause")
        _lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        onPause()
    }

    fun handleOnStop() {
        BrickLog.log("${this@Brick::class.simpleName}, handleOnStop")
        _lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        onStop()
    }

    /**
     * releaseResources defaults to false, and LifeSchedule calls this without an argument, so
     * onReleaseResources runs only when a caller passes true.
     */
    fun handleOnDestroy(releaseResources: Boolean = false) {
        BrickLog.log("${this@Brick::class.simpleName}, handleOnDestroy")
        _lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        onDestroy()
        if (releaseResources) {
            onReleaseResources()
        }
        modelStore.clear()
        // After the reset, reading lifecycle returns a new registry in INITIALIZED, so
        // LifeSchedule treats the brick as not yet created.
        lifecycleRegistry.reset()
    }
}
