/*
 * Thin front for speech recognition: each instance builds its own ASREngine at construction and
 * forwards every call to it unchanged, including the listener given to startTalking or
 * startRecordFile.
 */
package com.bytedance.edu.tutor.tutor_speech

class SpeechKit {

    private var engine: ASREngine

    init {
        engine = ASREngine()
    }

    fun startTalking(listener: SpeechMessageListener) {
        engine.startTalking(listener)
    }

    fun startRecordFile(filePath: String, listener: SpeechMessageListener) {
        engine.startRecordFile(filePath, listener)
    }

    fun stopTalking() {
        engine.stopTalking()
    }

    fun cancelTalking() {
        engine.cancelTalking()
    }

    fun destroyEngine() {
        engine.destroyEngine()
    }

    fun setOptions(options: Options) {
        engine.setOptions(options)
    }

    data class Options(
        val lang: String = ""
    )
}
