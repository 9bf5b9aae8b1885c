/*
 * Decides whether TTS may run. In the foreground the page lifecycle must be at least RESUMED, and
 * in the background a cached capability flag decides.
 */
package com.valreria.audio.background

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.valreria.audio.audiov3.AudioRegistry
import com.valreria.audio.audiov3.log.AudioLog

object AppBackgroundChecker {
    /**
     * Read once on first use and cached for the process; a null capability reads as false.
     */
    private val ttsSupportAppBackground: Boolean by lazy {
        val support = AudioRegistry.audioCapability?.isAppBackgroundSupported() ?: false
        AudioLog.i("AppBackgroundExt", "ttsSupportAppBackground:$support")
        support
    }

    private val isTtsSupportAppBackground: Boolean
        get() = ttsSupportAppBackground

    fun checkTtsLifecycle(lifecycle: Lifecycle?): Boolean {
        // A null provider counts as foreground, not background.
        val isAppBackground = AudioRegistry.appContextProvider?.isAppInBackground == true
        val valid = if (!isAppBackground) {
            isPageResumed(lifecycle)
        } else {
            isTtsSupportAppBackground
        }
        AudioLog.i("AppBackgroundExt", "[TTS][LIFECYCLE_NOT_MATCH] checkTTSLifecycle, isValid : $valid, isAppBackground : $isAppBackground")
        return valid
    }

    private fun isPageResumed(lifecycle: Lifecycle?): Boolean {
        // With no lifecycle passed, uses the current activity's lifecycle if it is an
        // AppCompatActivity; otherwise the result is false.
        val currentLifecycle = lifecycle ?: (AudioRegistry.appContextProvider?.currentActivity as? AppCompatActivity)?.lifecycle
        val result = currentLifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) ?: false
        AudioLog.i("AppBackgroundExt", "currentLifecycle:$currentLifecycle,isPageResumed:$result")
        return result
    }
}
