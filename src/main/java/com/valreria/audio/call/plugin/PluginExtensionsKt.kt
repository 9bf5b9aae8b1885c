/*
 * Shorthand properties on PluginHost that look up specific plugins by class through getPlugin,
 * passing no user.
 */
package com.valreria.audio.call.plugin

import com.valreria.audio.call.FlowAVKit
import com.valreria.audio.call.plugin2.AudioPlayListener
import com.valreria.audio.call.plugin2.CallEventListener
import com.valreria.audio.call.plugin2.CallPlayerController
import com.valreria.audio.call.plugin2.CallTextListener
import com.valreria.audio.call.plugin2.HelloGate

val PluginHost.requireHandlerPlugin: CallPlayerController
    get() = getPlugin(CallPlayerController::class.java)

val PluginHost.requireSpeakerPlugin: HelloGate
    get() = getPlugin(HelloGate::class.java)

val PluginHost.requireTtsPlugin: CallEventListener
    get() = getPlugin(CallEventListener::class.java)

/**
 * Null whenever FlowAVKit.settings.enableNetTransportCompress is false; the setting is read on
 * each access, so two reads can give different results.
 */
val PluginHost.requireVadPlugin: AudioPlayListener?
    get() = if (FlowAVKit.settings.enableNetTransportCompress) {
        getPlugin(AudioPlayListener::class.java)
    } else {
        null
    }

val PluginHost.requireAsrPlugin: CallTextListener
    get() = getPlugin(CallTextListener::class.java)
