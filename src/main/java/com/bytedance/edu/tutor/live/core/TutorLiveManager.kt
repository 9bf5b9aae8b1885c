/*
 * Process-wide singleton that owns a lazily created log service, a tracker service gated by a
 * registered flag, and RTC services cached per room key. register() sets the flag, and
 * getTutorTrackerService() returns null until it is set, then builds one tracker and reuses it.
 * release() clears the flag, resets and drops the tracker, and releases the RTC service for the
 * given key. The log helpers all forward to the log service.
 */
package com.bytedance.edu.tutor.live.core

import com.bytedance.edu.tutor.live.core.log.Logger2
import com.bytedance.edu.tutor.live.core.service.LiveRtcService
import com.bytedance.edu.tutor.live.core.service.TutorLogService
import com.bytedance.edu.tutor.live.core.service.TutorTrackerService

/**
 * 辅导直播SDK管理类（单例）。
 * 应用进程唯一。
 *
 **/
object TutorLiveManager : Logger2 {


    private val lazyLogService = lazy {
        TutorLogService()
    }
    private val logService get() = lazyLogService.value
    private var trackerService: TutorTrackerService? = null

    private var registered = false

    private val rtcServices = mutableMapOf<String, LiveRtcService>()


    fun register() {
        logDebug("registerContext isRegistered=$registered")
        if (registered) return
        registered = true
    }

    /**
     * Returns the cached service for the key or creates and stores a new one; this path does not
     * check the registered flag.
     */
    fun getTutorRtcService(uniqueKey : String): LiveRtcService {
        logDebug("getTutorRtcService uniqueKey=$uniqueKey isRegistered=$registered")

        val liveRtcService = rtcServices[uniqueKey]
        return liveRtcService ?: LiveRtcService().also {
            rtcServices[uniqueKey] = it
        }
    }


    fun getLogger(): TutorLogService {
        return logService
    }

    fun getTutorTrackerService(): TutorTrackerService? {
        if (!registered) {
            logError("getTutorTrackerService isRegistered=false")
            return null
        }
        return trackerService ?: TutorTrackerService().also { trackerService = it }
    }

    fun release(uniqueKey : String) {
        logDebug("release isRegistered=$registered")
        // After release, getTutorTrackerService returns null until register is called again, and
        // the next one builds a fresh tracker.
        registered = false
       logService.flush()
        trackerService?.reset()
        trackerService = null
        // An empty key skips RTC removal, so cached room services stay alive.
        if (uniqueKey.isNotEmpty()) {
            removeRtcService(uniqueKey)
        }
    }

    /**
     * [uniqueKey] 唯一标识，确定直播间唯一
     */
    private fun removeRtcService(uniqueKey: String) {
        rtcServices.remove(uniqueKey)?.release()
    }

    fun logDebug(log: String) {
        getLogger().logDebug(log)
    }

    fun logError(log: String) {
        getLogger().logError(log)
    }

    fun logWarn(log: String) {
        getLogger().logWarn(log)
    }

    fun logInfo(log: String) {
        getLogger().logInfo(log)
    }

    override fun uploadCustomLog(log: String, e: Throwable?, otherMsg: String) {
        getLogger().uploadCustomLog(log, e, otherMsg)
    }
}
