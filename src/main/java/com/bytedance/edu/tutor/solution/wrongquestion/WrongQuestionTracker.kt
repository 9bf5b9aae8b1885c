/*
 * Extends the voice dialog tracker with a callback for image exposure.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import com.bytedance.edu.tutor.voice.dialog.VoiceBaseDialog

interface WrongQuestionTracker : VoiceBaseDialog.IVoiceTracker {
    fun onImageExposed()
}
