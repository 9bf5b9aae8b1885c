package com.bytedance.edu.tutor.tutor_speech

interface SpeechMessageListener {
    /**
     * Both type and data may be null, and implementations must handle either.
     */
    fun onSpeechMessage(type: SpeechKitMessageType?, data: SpeechKitMessageData?)
}
