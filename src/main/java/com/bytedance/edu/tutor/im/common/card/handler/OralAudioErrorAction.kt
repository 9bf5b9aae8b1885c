/*
 * Stateless error handler that logs the throwable's message at error level under the speechkit
 * tag. It does not rethrow, so the failure stops here.
 */
package com.bytedance.edu.tutor.im.common.card.handler

import com.bytedance.edu.tutor.utils.TutorLogger

object OralAudioErrorAction : (Throwable) -> Unit {
    override operator fun invoke(it: Throwable) { handleOralAudioError(it) }

    private fun handleOralAudioError(it: Throwable) {
        TutorLogger.instance.error("CommonCardEventHandler_speechkit", "AiOralEvaluationView handleOralAudio error=${it.message}")
    }
}
