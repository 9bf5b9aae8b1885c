package com.bytedance.edu.tutor.call.config

/**
 * Settings of the realtime call connection from the launch config's callAudioConf. Each value stays
 * until a setter replaces it. Callers reach it both directly and through [instance].
 */
object RealtimeParamCreator {
    val instance: RealtimeParamCreator
        get() = this

    var callAppKey: String = ""
        private set
    var callAudioUrl: String = ""
        private set
    var callAudioToken: String = ""
        private set

    fun setAppKey(appKey: String) {
        callAppKey = appKey
    }

    fun setAudioUrl(audioUrl: String) {
        callAudioUrl = audioUrl
    }

    fun setAudioToken(audioToken: String) {
        callAudioToken = audioToken
    }
}
