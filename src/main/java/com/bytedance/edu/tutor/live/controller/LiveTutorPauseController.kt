/*
 * Tracks why a live tutoring session is paused, one entry per reason key in pauseEvents, and sends
 * the remote pause and resume calls through the data source's actions. A pause is accepted only
 * when a registered agent that is activated supplies a pause location. Only the first pause with a
 * non-null reason sends the remote pause; later pauses just stack up. A resume removes its key,
 * and the remote resume is sent only when that key is the last one left. Pauses arrive by direct
 * call or from EventBus; resumes come from state.pauseReasons or the ON_RESUME hook.
 */
package com.bytedance.edu.tutor.live.controller

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import com.bytedance.edu.tutor.live.agent.BaseAgent
import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.live.flow.LiveTutorController
import com.bytedance.edu.tutor.live_tutor.LiveTutorPauseEvent
import com.bytedance.edu.tutor.live_tutor.isImageSearchPause
import com.bytedance.edu.tutor.live_tutor.isPauseContinuePause
import hippo.message.ai_tutor_rtc_protocol.kotlin.ControlReason
import hippo.message.ai_tutor_rtc_protocol.kotlin.PauseLocation
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LiveTutorPauseController : BaseController() {

    companion object {
        private const val TAG = "LiveTutorPauseController"
    }

    // 暂停事件
    val pauseEvents = ConcurrentHashMap<Int, LiveTutorPauseEvent>()
    /**
     * SupervisorJob keeps one failed resume launch from cancelling other launches. The scope is
     * cancelled in onDestroy.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    
    private var pauseCallback: ((ControlReason?) -> Unit) = {}
    var resumeFailCallback: ((ControlReason?) -> Unit) = {}
    
    /**
     * This is a mutableMapOf, so it keeps insertion order, and the first activated agent in
     * registration order supplies the location.
     */
    private val pauseLocationProviders = mutableMapOf<BaseAgent<*>, () -> PauseLocation>()

    fun setPauseCallbacks(
        onPause: (ControlReason?) -> Unit,
        onResumeFail: (ControlReason?) -> Unit
    ) {
        pauseCallback = onPause
        resumeFailCallback = onResumeFail
    }

    override fun setDataSource(dataSource: LiveTutorController) {
        super.setDataSource(dataSource)
        // Each value emitted by pauseReasons is treated as a reason to resume, not to pause.
        observe(dataSource.state.pauseReasons) { resumeReason ->
            resume(
                pauseReason = resumeReason
            )
        }
    }

    /**
     * The lock is shared with resume, so checks and updates on pauseEvents do not interleave. The
     * coroutine launched by resume runs later, outside the lock.
     */
    @Synchronized
    fun pause(
        pauseReason: ControlReason? = null,
        resumeAutomatically: Boolean = false,
        pauseKey: Int? = null
    ) {
        // When no agent is activated, the pause is dropped and nothing is recorded.
        val currentPauseLocation = currentPauseLocation()
        if (currentPauseLocation == null) {
            dataSource?.state?.logError(
                TAG,
                "pause pauseLocation is null, pauseReason = $pauseReason, pauseType = ${pauseEvents.collectPauseReasons()}"
            )
            return
        } else {
            dataSource?.state?.logInfo(
                TAG,
                "pause pauseLocation = $currentPauseLocation, pauseReason = $pauseReason, pauseType = ${pauseEvents.collectPauseReasons()}"
            )
        }
        // A non-null reason uses its value, a null reason with pauseKey 7 uses 7, and with both
        // null Unknown's value is used, so a second anonymous pause is rejected below.
        val currentPauseKey = pauseReason?.value ?: pauseKey ?: ControlReason.Unknown.value
        if (pauseEvents.containsKey(currentPauseKey)) {
            dataSource?.state?.logError(TAG, " pause same reason cannot pause twice, pauseReason = $pauseReason, pauseKey = $currentPauseKey")
            return
        } else {
            val event = LiveTutorPauseEvent(true, resumeAutomatically, pauseReason)
            // Marked proactive if this pause or any pause already stored is the
            // PauseContinueButton pause.
            event.containsProactive = event.isPauseContinuePause || pauseEvents.containsKey(ControlReason.PauseContinueButton.value)
            // A null-reason first pause is recorded without a remote call, and the map is then
            // non-empty, so a later reasoned pause also sends none.
            if (pauseEvents.isEmpty() && pauseReason != null) {
                dataSource?.actions?.pauseWithCallback(currentPauseLocation, pauseReason, PauseSpeakingLogger)
            }
            pauseEvents[currentPauseKey] = event
            dataSource?.state?.setPauseEvent(event)
            pauseCallback.invoke(pauseReason)
        }
    }

    @Synchronized
    fun resume(
        pauseReason: ControlReason?,
        pauseKey: Int? = null
    ) {
        dataSource?.state?.logInfo(TAG, "resume pauseReason = $pauseReason, pauseType = ${pauseEvents.collectPauseReasons()}")
        val currentPauseKey = pauseReason?.value ?: pauseKey ?: ControlReason.Unknown.value
        if (!pauseEvents.containsKey(currentPauseKey)) {
            dataSource?.state?.logError(TAG, "resume reason is not pause, pauseReason = $pauseReason, pauseKey = $currentPauseKey")
            return
        }

        // Example: pause A, pause B, resume A only removes A and the session stays paused; resume
        // B then reaches the remote resume below.
        if (pauseEvents.size > 1) {
            TutorLiveManager.logDebug("[LiveTutorPauseController] pause size > 1, remove, pauseReason = $pauseReason, pauseKey = $currentPauseKey")
            pauseEvents.remove(currentPauseKey)
            return
        }

        // The key is removed only after the remote resume succeeds; on failure it stays, so the
        // session remains paused and the same resume can be tried again.
        if (pauseReason != null) {
            ViewModelUtil.safeLaunch(scope) {
                val ok = sendResumeWithRetry(pauseReason)
                if (ok) {
                    pauseEvents.remove(currentPauseKey)
                    dataSource?.state?.setPauseEvent(LiveTutorPauseEvent(false, pauseReason = pauseReason))
                } else {
                    resumeFailCallback.invoke(pauseReason)
                }
            }
        } else {
            // A null reason clears the entry locally without any remote call.
            pauseEvents.remove(currentPauseKey)
            dataSource?.state?.setPauseEvent(LiveTutorPauseEvent(false))
        }
    }

    /**
     * Each attempt turns the callback-based pauseForReason into a suspension. A missing data
     * source or missing actions counts as a failed attempt. It returns at the first success, and
     * with the default of 3 it makes at most three calls.
     */
    suspend fun sendResumeWithRetry(pauseReason: ControlReason, maxRetries: Int = 3): Boolean {
        repeat(maxRetries) { attempt ->
            try {
                val result = suspendCoroutine { continuation ->
                    dataSource?.actions?.pauseForReason(pauseReason) { success ->
                        TutorLiveManager.logDebug("[LiveTutorPauseController] resumeSpeaking $success, reason = $pauseReason, times = $attempt")
                        continuation.resume(success)
                    } ?: continuation.resume(false)
                }
                if (result) {
                    return true
                } else {
                    TutorLiveManager.logDebug("[LiveTutorPauseController] retry $attempt failed, will retry")
                }
            } catch (e: Throwable) {
                // A thrown attempt is logged and counted as a failure, and the loop goes on to the
                // next attempt.
                TutorLiveManager.logError("[LiveTutorPauseController] exception during retry $attempt: $e")
            }
        }
        TutorLiveManager.logError("[LiveTutorPauseController] all $maxRetries retries failed")
        return false
    }

    @Subscribe
    fun onReceivePauseEvent(event: LiveTutorPauseEvent) {
        TutorLiveManager.logDebug("[LiveTutorPauseController] onReceivePauseEvent event = $event")
        // Unknown is substituted so the reason is never null, which lets the first EventBus pause
        // send the remote pause.
        pause(event.pauseReason ?: ControlReason.Unknown)
    }

    override fun onSetup() {
        TutorLiveManager.logDebug("[LiveTutorPauseController] reset")
        // Clears all reasons and publishes a not-paused state without sending any remote resume.
        pauseEvents.clear()
        dataSource?.state?.setPauseEvent(LiveTutorPauseEvent(false))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Resumes only when the published event is an image-search pause, using that event's own
        // reason.
        if (dataSource?.state?.pauseEvents?.value?.isImageSearchPause == true) {
            dataSource?.state?.logInfo(TAG, "onResume pauseByOuter")
            resume(dataSource?.state?.pauseEvents?.value?.pauseReason)
        }
    }

    private fun currentPauseLocation(): PauseLocation? {
        pauseLocationProviders.forEach { (agent, block) ->
            if (agent.isActivated()) {
                return block.invoke()
            }
        }
        return null
    }

    fun registerPauseLocation(agent: BaseAgent<*>, block: () -> PauseLocation) {
        pauseLocationProviders[agent] = block
    }

    fun unregisterPauseLocation(agent: BaseAgent<*>) {
        pauseLocationProviders.remove(agent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // After unregistering and cancelling the scope, pending resume retries stop and no more
        // EventBus pauses arrive.
        EventBus.getDefault().unregister(this)
        scope.cancel()
        pauseLocationProviders.clear()
    }

    /**
     * Passed as the completion callback to pauseWithCallback.
     */
    private object PauseSpeakingLogger : (Boolean) -> Unit {
        override fun invoke(success: Boolean) {
            TutorLiveManager.logDebug("[LiveTutorPauseController] pauseSpeaking $success")
        }
    }

    private fun Map<Int, LiveTutorPauseEvent>.collectPauseReasons(): List<ControlReason> {
        return values.mapNotNull { it.pauseReason }
    }

    /**
     * This init runs after every property initializer above, so the fields exist before EventBus
     * can deliver an event, which may happen before setDataSource.
     */
    init {
        EventBus.getDefault().register(this)
    }
}
