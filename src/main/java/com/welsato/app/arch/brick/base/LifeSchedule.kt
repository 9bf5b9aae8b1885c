/*
 * Observes an owner's lifecycle and walks every held Brick to the matching state, running each
 * missing handleOn step in order so that a brick lagging behind catches up. Both lifecycleOwner
 * and storeLazy are lateinit and must be set before events arrive. On ON_DESTROY it destroys the
 * bricks, empties the list and unregisters itself. It then clears the store only if the store was
 * built, and finally runs onDestroyCallback.
 */
package com.welsato.app.arch.brick.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.welsato.app.arch.brick.log.BrickLog

class LifeSchedule : LifecycleEventObserver {

    /**
     * Runs last in onDestroy, after the bricks are destroyed, the observer is removed and the
     * store is cleared.
     */
    var onDestroyCallback: (() -> Unit)? = null

    lateinit var lifecycleOwner: LifecycleOwner

    /**
     * Must be assigned before ON_DESTROY, because onDestroy calls isInitialized on it; the store
     * is built from it only when first read.
     */
    lateinit var storeLazy: Lazy<InstanceCache>

    /**
     * The list is allocated on the first dispatched event, since every handler iterates it.
     */
    private val bricksDelegate: Lazy<ArrayList<Brick>> = lazy { ArrayList<Brick>() }

    private val bricks: ArrayList<Brick>
        get() = bricksDelegate.value

    val store: InstanceCache
        get() = storeLazy.value

    private val lifecycle
        get() = lifecycleOwner.lifecycle

    private fun onCreate() {
        BrickLog.log("LifeSchedule, onCreate, owner: $lifecycleOwner")
        bricks.forEach { dispatchState(Lifecycle.State.CREATED, it) }
    }

    private fun onStart() {
        BrickLog.log("LifeSchedule, onStart, owner: $lifecycleOwner")
        bricks.forEach { dispatchState(Lifecycle.State.STARTED, it) }
    }

    private fun onResume() {
        BrickLog.log("LifeSchedule, onResume, owner: $lifecycleOwner")
        bricks.forEach { dispatchState(Lifecycle.State.RESUMED, it) }
    }

    /**
     * Pause maps to the STARTED target, so a RESUMED brick only gets handleOnPause, while a brick
     * below STARTED is created and started.
     */
    private fun onPause() {
        BrickLog.log("LifeSchedule, onPause, owner: $lifecycleOwner")
        bricks.forEach { dispatchState(Lifecycle.State.STARTED, it) }
    }

    private fun onStop() {
        BrickLog.log("LifeSchedule, onStop, owner: $lifecycleOwner")
        bricks.forEach { dispatchState(Lifecycle.State.CREATED, it) }
    }

    private fun onDestroy() {
        BrickLog.log("LifeSchedule, onDestroy, owner: $lifecycleOwner")
        bricks.forEach { dispatchState(Lifecycle.State.DESTROYED, it) }

        bricks.clear()
        lifecycle.removeObserver(this)
        // Checked first so that destroy does not build an InstanceCache just to clear it.
        if (storeLazy.isInitialized()) {
            store.clear()
        }
        onDestroyCallback?.invoke()
    }

    /**
     * Compares the brick's own current state with the target and runs only the missing steps. For
     * example, with target RESUMED an INITIALIZED brick runs create, start and resume, while a
     * STARTED brick runs only resume.
     */
    private fun dispatchState(state: Lifecycle.State, brick: Brick) {
        when (state) {

            Lifecycle.State.CREATED -> {
                if (brick.lifecycle.currentState < Lifecycle.State.CREATED) {
                    brick.handleOnCreate()
                } else {
                    // The state is reread after each step. From RESUMED this pauses to STARTED,
                    // and the next check then stops the brick; from STARTED only the stop runs.
                    if (brick.lifecycle.currentState > Lifecycle.State.STARTED) {
                        brick.handleOnPause()
                    }
                    if (brick.lifecycle.currentState > Lifecycle.State.CREATED) {
                        brick.handleOnStop()
                    }
                }
            }

            // A brick above STARTED is only paused here and is never stopped.
            Lifecycle.State.STARTED -> {
                if (brick.lifecycle.currentState < Lifecycle.State.STARTED) {
                    if (brick.lifecycle.currentState < Lifecycle.State.CREATED) {
                        brick.handleOnCreate()
                    }
                    brick.handleOnStart()
                } else if (brick.lifecycle.currentState > Lifecycle.State.STARTED) {
                    brick.handleOnPause()
                }
            }

            // Target RESUMED only moves a brick upward, and a brick already RESUMED is left as it
            // is.
            Lifecycle.State.RESUMED -> {
                if (brick.lifecycle.currentState < Lifecycle.State.RESUMED) {
                    if (brick.lifecycle.currentState < Lifecycle.State.CREATED) {
                        brick.handleOnCreate()
                    }
                    if (brick.lifecycle.currentState < Lifecycle.State.STARTED) {
                        brick.handleOnStart()
                    }
                    brick.handleOnResume()
                }
            }

            Lifecycle.State.DESTROYED -> {
                // Each check rereads the state, so a RESUMED brick runs pause, stop and destroy in
                // turn, while an INITIALIZED brick gets nothing.
                if (brick.lifecycle.currentState >= Lifecycle.State.RESUMED) {
                    brick.handleOnPause()
                }
                if (brick.lifecycle.currentState >= Lifecycle.State.STARTED) {
                    brick.handleOnStop()
                }
                if (brick.lifecycle.currentState >= Lifecycle.State.CREATED) {
                    brick.handleOnDestroy()
                }
            }

            else -> {}
        }
    }

    /**
     * Each event goes to its private handler, and any other event is ignored.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                onCreate()
            }
            Lifecycle.Event.ON_START -> {
                onStart()
            }
            Lifecycle.Event.ON_RESUME -> {
                onResume()
            }
            Lifecycle.Event.ON_PAUSE -> {
                onPause()
            }
            Lifecycle.Event.ON_STOP -> {
                onStop()
            }
            Lifecycle.Event.ON_DESTROY -> {
                onDestroy()
            }
            else -> {}
        }
    }
}
