/*
 * Builds the flat key-value map reported for an ASR session. It combines the bot id and language
 * given to the constructor with values read from AudioRegistry at call time, so each call reflects
 * the providers and config registered at that moment.
 */
package com.valreria.audio.audiov3.reporter.asr

import com.valreria.audio.audiov3.AudioRegistry

class AsrReporter(private var mAsrLanguage: String = "", private val botId: String = "") {

    fun buildReportParams(): Map<String, Any> {
        // Stays null if any link in the config chain is missing, and toString() then yields the
        // string "null" instead of "true" or "false".
        val enableRetransmit = AudioRegistry.samiCommonConfig?.retransmitStrategy?.data?.enable
        return mapOf(
            "bot_id" to botId,
            "network" to (AudioRegistry.appInfoProvider?.getAppId() ?: ""),
            "asr_language" to mAsrLanguage,
            "network_status" to (AudioRegistry.appInfoProvider?.getDeviceId() ?: ""),
            "new_arch" to "arch-v3",
            "enable_retransmit" to enableRetransmit.toString(),
            // a true flag from the provider is reported as "background"
            "app_status" to if (AudioRegistry.appContextProvider?.isAppInBackground == true) {
                "background"
            } else {
                "foreground"
            },
        )
    }

    companion object
}
