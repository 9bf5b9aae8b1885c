/*
 * Logs any throwable's message at error level under the oral evaluation tag as a showVoiceGuide
 * failure.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.fragment

import com.bytedance.edu.tutor.utils.TutorLogger

internal object VoiceGuideErrorHandler : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        TutorLogger.error("ORAL_EVALUATION_TAG", "showVoiceGuide error:" + it.message)
    }
}
