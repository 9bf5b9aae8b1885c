package com.bytedance.edu.tutor.im.text

/** Told the text that speech was recognized as, with the recording's local path (empty when none is kept). */
interface VoiceTextListener {
    fun onVoiceText(text: String, localurl: String)
}
