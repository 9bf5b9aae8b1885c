/*
 * Builds the key-value map reported for a TTS task. It combines the task id, speaker, model and
 * bot id given to the constructor with values read at call time from AudioRegistry and
 * AudioVolumeHelper. The application taken from the context provider is handed to the volume
 * helper, and it is null when no context provider is registered.
 */
package com.valreria.audio.audiov3.reporter.tts

import com.valreria.audio.audiov3.AudioRegistry
import com.valreria.audio.helper.AudioVolumeHelper

class TtsReporter(
    private val mTaskId: String = "",
    private val mSpeaker: String = "",
    private val mModelName: String = "",
    private val botId: String = "",
) {
    fun buildReportParams(): Map<String, Any> {
        // Uses the same null chain as the ASR report, so a missing link is reported as the string
        // "null".
        val enableRetransmit = AudioRegistry.samiCommonConfig?.retransmitStrategy?.data?.enable
        val appContext = AudioRegistry.appContextProvider
        return mapOf(
            "bot_id" to botId,
            "taskId" to mTaskId,
            "speaker" to mSpeaker,
            "model" to mModelName,
            "new_arch" to "arch-v3",
            "enable_retransmit" to enableRetransmit.toString(),
            "sami_sdk_version" to "14.77.1-ocean",
            "phone_volume" to AudioVolumeHelper.getStreamVolume(appContext?.getApplication()).toString(),
            "phone_is_muted" to AudioVolumeHelper.isMuted(appContext?.getApplication()).toString(),
            "network_status" to (AudioRegistry.appInfoProvider?.getDeviceId() ?: ""),
            // a true flag from the provider is reported as "background"
            "app_status" to if (appContext?.isAppInBackground == true) {
                "background"
            } else {
                "foreground"
            },
        )
    }

    companion object
}
