/*
 * Plugin contract for registering and unregistering callbacks that receive each dispatched TTS
 * subtitle as TtsSubtitleData.
 */
package com.valreria.audio.call.plugin2

import com.valreria.audio.call.plugin.Plugin
import com.valreria.audio.call.subtitle.TtsSubtitleData

interface SubtitleListenerRegistry : Plugin {
    fun addSubtitleListener(listener: (subtitle: TtsSubtitleData) -> Unit)

    fun removeSubtitleListener(listener: (subtitle: TtsSubtitleData) -> Unit)
}
