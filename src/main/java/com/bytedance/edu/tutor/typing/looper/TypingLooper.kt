/*
 * Runs a repeating typing beat on a background coroutine, polling the data getter each pass for
 * delay, status, index and count. When the delay is positive it asks the rhythm controller for the
 * next beat and reports it through the callback; otherwise it idles at the current interval while
 * recording progress into the history. The getter must be set before startLoop, because the loop
 * reads it once at launch and returns at once if it is null. The running flag and current beat
 * carry state between passes.
 */
package com.bytedance.edu.tutor.typing.looper

import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.typing.enumeration.TypingStreamStatus
import com.bytedance.edu.tutor.typing.mpc.TypingHistory
import com.bytedance.edu.tutor.typing.mpc.clearHistory
import com.bytedance.edu.tutor.typing.rhythm.ITypingRhythmController
import com.bytedance.news.common.settings.SettingsManager
import com.edu.tutor.guix.settings.StreamingConfigSettingsData
import com.edu.tutor.guix.settings.TutorStreamingSettings
import com.ss.android.agilelogger.ALog
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 *  Abstraction of the typing looper
 *
 */
class TypingLooper {

    companion object {
        private const val TAG = "TypingLooper"
    }

    interface TypingCallback {
        suspend fun onBeat(step: Int, time: Long)
    }

    interface TypingDataGetter {
        val index: Int
        val delay: Int
        val count: Int
        val status: TypingStreamStatus
        val isFinished: Boolean
    }

    /**
     * Falls back to default config when no settings data is stored, so typingDefaultInterval
     * always has a value.
     */
    private val settings =
        SettingsManager.obtain(TutorStreamingSettings::class.java).settingsData ?: StreamingConfigSettingsData()
    var rhythmController: ITypingRhythmController? = null
    private var dataGetter: TypingDataGetter? = null
    private var callback: TypingCallback? = null
    private var scope: CoroutineScope = createScope()
    private var running = false
    private var lastIndex: Int? = null
    /**
     * Starts at step 1 with the default interval in milliseconds, and is not reset by startLoop,
     * so a restarted loop resumes at the last beat.
     */
    private var currentBeat: ITypingRhythmController.Beat =
        ITypingRhythmController.Beat(1, settings.typingDefaultInterval.toLong())

    // Record
    val history = TypingHistory()

    fun setDataGetter(getter: TypingDataGetter) {
        dataGetter = getter
    }

    fun setCallback(callback: TypingCallback) {
        this.callback = callback
    }

    fun startLoop() {
        // A second call while running does nothing, so two loops never share one looper.
        if (running) return
        history.clearHistory()
        running = true
        // A cancelled scope cannot launch again, so a fresh scope is built on every start.
        if (scope.isActive) {
            scope.cancel()
        }
        scope = createScope()
        scope.safeLaunch {
            // Step 0 is sent once before polling so the listener sees a start beat at the current
            // interval.
            callback?.onBeat(0, currentBeat.time)
            loop()
        }
    }

    fun stopLoop() {
        if (running && scope.isActive) {
            scope.cancel()
        }
        running = false
    }

    private fun createScope() = CoroutineScope(SupervisorJob() + Dispatchers.Default + LoopExceptionHandler())

    private suspend fun loop() = coroutineScope {
        val getter = dataGetter ?: return@coroutineScope
        while (running && isActive) {
            val delayValue = getter.delay
            val status = getter.status
            // A non-positive delay means not ready to advance: the loop ends if finished, else
            // records progress and waits one current beat before polling again.
            if (delayValue <= 0) {
                if (getter.isFinished) {
                    running = false
                    break
                }
                val index = getter.index
                val previousIndex = lastIndex
                // Adds an event only on the first pass or when the index changes, e.g. indexes 3,
                // 3, 5 record events for 3 and 5.
                if (previousIndex == null || index != previousIndex) {
                    lastIndex = getter.index
                    history.events.add(System.currentTimeMillis() to getter.index)
                }
                history.samples.add(Triple(System.currentTimeMillis(), getter.index, getter.count))
                delay(currentBeat.time)
                continue
            }
            // When in correct state
            var time = currentBeat.time
            rhythmController?.let { controller ->
                val beat = runCatching { controller.nextBeat(getter.index, getter.count, currentBeat, status) }.getOrNull() ?: currentBeat
                callback?.onBeat(beat.step, beat.time)
                time = beat.time
                currentBeat = beat
                history.samples.add(Triple(System.currentTimeMillis(), getter.index, getter.count))
            } ?:let {
                callback?.onBeat(currentBeat.step, currentBeat.time)
            }

            delay(time)
        }
    }

    /**
     * Logs exceptions that reach the scope's handler instead of letting them propagate further.
     */
    private class LoopExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ALog.e(TAG, "TypingLooper, TypingLooper coroutine launch error ", exception)
        }
    }
}
