/*
 * Process-wide text-to-speech entry point that holds a single TTSEngine for as long as the object
 * lives. speak and speakSynthesis override prosody for CanCan voices and then start the engine in
 * one of two modes. append, finishSynthesis, pause, resume and stop forward straight to that same
 * shared engine, so every caller in the app drives one engine.
 */
package com.bytedance.edu.tutor.tutor_speech

object SpeechTts {
    private var engine: TTSEngine = TTSEngine()

    fun speak(
        text: String,
        voiceType: SpeechVoiceType,
        speed: Float,
        volume: Float,
        pitch: Float,
        emotion: SpeechVoiceEmotionType,
        isStreaming: Boolean,
        listener: SpeechMessageListener
    ) {
        var newSpeed = speed
        var newPitch = pitch
        var newVolume = volume
        // Example: a CanCan or CanCanV2 request with speed 1.5, volume 0.5 and pitch 0.8 is sent
        // as speed 1.0, volume 1.0 and pitch 1.1. Every other voice passes its arguments through
        // unchanged.
        val defaultSpeed = 1.0f

        // CanCan voices always use fixed speed, volume and pitch
        if (voiceType == SpeechVoiceType.SpeechVoiceTypeCanCanV2 ||
            voiceType == SpeechVoiceType.SpeechVoiceTypeCanCan
        ) {
            newSpeed = defaultSpeed
            newPitch = 1.1f
            newVolume = 1.0f
        }

        // The argument order differs from this method's parameters: volume goes before pitch.
        engine.startTTS(
            text,
            voiceType,
            newSpeed,
            newVolume,
            newPitch,
            emotion,
            isStreaming,
            listener
        )
    }

    /**
     * Applies the same CanCan override as speak but starts the engine with startTTSSynthesis. Keep
     * the two override blocks in step if the fixed values change.
     */
    fun speakSynthesis(
        text: String,
        voiceType: SpeechVoiceType,
        speed: Float,
        volume: Float,
        pitch: Float,
        emotion: SpeechVoiceEmotionType,
        isStreaming: Boolean,
        listener: SpeechMessageListener
    ) {
        var newSpeed = speed
        var newPitch = pitch
        var newVolume = volume
        val defaultSpeed = 1.0f

        // CanCan voices always use fixed speed, volume and pitch
        if (voiceType == SpeechVoiceType.SpeechVoiceTypeCanCanV2 ||
            voiceType == SpeechVoiceType.SpeechVoiceTypeCanCan
        ) {
            newSpeed = defaultSpeed
            newPitch = 1.1f
            newVolume = 1.0f
        }

        engine.startTTSSynthesis(
            text,
            voiceType,
            newSpeed,
            newVolume,
            newPitch,
            emotion,
            isStreaming,
            listener
        )
    }

    fun append(text: String) {
        engine.appendSynthesis(text)
    }

    fun finishSynthesis() {
        engine.finishSynthesis()
    }

    fun pause() {
        engine.pause()
    }

    fun resume() {
        engine.resume()
    }

    fun stop() {
        engine.stop()
    }
}
