/*
 * Callback passed to SpeechKit and SpeechTts start calls; it receives a message type plus its
 * data.
 */
package com.bytedance.edu.tutor.tutor_speech

interface SpeechMessageListener {
    fun onSpeechMessage(type: SpeechKitMessageType, data: SpeechKitMessageData)
}
