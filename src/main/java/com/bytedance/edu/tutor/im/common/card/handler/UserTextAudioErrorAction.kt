/*
 * Stateless error handler that logs the throwable's message under the speechkit tag and swallows
 * the failure.
 */
package com.bytedance.edu.tutor.im.common.card.handler

import com.ss.android.agilelogger.ALog

object UserTextAudioErrorAction : (Throwable) -> Unit {
    override operator fun invoke(it: Throwable) { handleUserTextAudioError(it) }

    private fun handleUserTextAudioError(it: Throwable) {
        ALog.e("CommonCardEventHandler_speechkit", "UserAudioStartEvent handleUserTextAudio error=${it.message}")
    }
}
