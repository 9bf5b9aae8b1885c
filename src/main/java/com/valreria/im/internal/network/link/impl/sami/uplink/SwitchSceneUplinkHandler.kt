/*
 * Switches the live session to a new scene. First it finishes the current session under the old
 * task id. Then it reads scene type, TTS speaker, listening wait time and speaker id from the
 * message extras, and builds new session and TTS configs from them. Two steps are registered on a
 * BlockGate: applying TTS and loudness settings, then starting the session with the new scene. A
 * SceneSwitchFilter is added to the context before allTrue is called. The speaker id decides both
 * the TTS style name and whether the session start creates a new section.
 */
package com.valreria.im.internal.network.link.impl.sami.uplink

import com.valreria.im.internal.audio.proto.vui.VuiCmd
import com.valreria.im.internal.network.link.impl.sami.BlockGate
import com.valreria.im.internal.network.link.impl.sami.SamiCoreManager
import com.valreria.im.internal.network.link.impl.sami.FlowSamiSessionParams
import com.valreria.im.internal.network.link.impl.sami.filter.SceneSwitchFilter
import com.valreria.im.internal.network.link.impl.sami.mapper.SamiLinkContext
import com.valreria.im.internal.network.link.service.FlowLinkMessage
import com.valreria.im.internal.network.link.service.sami.SAMIConnectConfig
import com.valreria.im.internal.network.link.service.sami.SAMISessionConfig
import com.valreria.im.internal.network.link.service.sami.SAMITtsConfig
import com.valreria.im.internal.network.link.service.toSwitchSceneUplinkBody
import com.valreria.im.internal.util.isNonEmpty
import com.alroren.audiosdk.SAMICore

class SwitchSceneUplinkHandler : UplinkHandler() {

    override val handlerName: String = "SwitchSceneUplinkHandler"

    override fun getSupportedCmds(): List<VuiCmd.VUICMD> =
        listOf(VuiCmd.VUICMD.SWITCH_SCENE)

    override fun handle(
        message: FlowLinkMessage,
        params: FlowSamiSessionParams,
        context: SamiLinkContext
    ) {
        // The session is finished with params.oldTaskId, while startSession below uses
        // params.taskId.
        SamiCoreManager.finishSession(context.samiHandle, params.oldTaskId, params.sessionId)
        val switchBody = message.toSwitchSceneUplinkBody()
        // An undecodable body gives an empty map. Every extra then falls back to "" or to the
        // current scene value.
        val extras = switchBody?.extraMap.orEmpty()
        val speakerId = extras["sami_scene_speaker_id"].orEmpty()
        // A missing or empty speaker id makes this true, and it is passed to startSession as
        // needCreateSection.
        val shouldStopPlayer = !speakerId.isNonEmpty()
        val sceneType = extras["sami_scene_type"].orEmpty()
        val ttsSpeaker = extras["sami_tts_speaker"].orEmpty()
        // For example, "8" gives 8, while "0", "-1", "abc" or a missing key keeps the current
        // scene's listenWaitingTime.
        val listeningWaitingTime =
            extras["sami_listening_waiting_time"]?.toIntOrNull()?.takeIf { it > 0 }
                ?: params.sessionConfig.scene.listenWaitingTime
        // These copy arguments are positional, so they fill the scene's first three constructor
        // parameters in order. Reordering those parameters would silently move the values into
        // other fields. An empty scene type or speaker is written as is.
        val newSessionConfig = params.sessionConfig.copy(
            scene = params.sessionConfig.scene.copy(
                sceneType,
                ttsSpeaker,
                listeningWaitingTime
            )
        )
        // Only styleName changes, so enablePlayer and all other TTS fields stay as they were.
        val newTtsConfig = if (speakerId.isNonEmpty()) {
            params.ttsConfig.copy(styleName = speakerId)
        } else {
            params.ttsConfig
        }
        // Steps are added in this order: the TTS config first, then the session start.
        val blockGate = BlockGate()
        blockGate.addBlock {
            applySceneConfig(params.connectConfig, newTtsConfig, context.samiHandle)
        }
        blockGate.addBlock {
            applySceneUpdate(params, newSessionConfig, shouldStopPlayer, context.samiHandle)
        }
        context.addInterceptor(SceneSwitchFilter())
        // The Boolean result of allTrue is discarded, so handle reports no outcome to its caller.
        blockGate.allTrue()
    }

    fun applySceneConfig(
        connectConfig: SAMIConnectConfig,
        ttsConfig: SAMITtsConfig,
        core: SAMICore
    ): Boolean {
        // A non-zero status from setTtsParamProperty returns false, and the loudness step is
        // skipped.
        return if (SamiCoreManager.setTtsParamProperty(core, connectConfig, ttsConfig) != 0) {
            false
        } else {
            SamiCoreManager.setLoudnessStrategyParam(core, ttsConfig)
            true
        }
    }

    fun applySceneUpdate(
        params: FlowSamiSessionParams,
        sessionConfig: SAMISessionConfig,
        shouldStopPlayer: Boolean,
        core: SAMICore
    ): Boolean {
        // enablePlayer is read from params.ttsConfig. That matches the new TTS config, because
        // only styleName was changed. The result is startSession's own Boolean.
        return SamiCoreManager.startSession(
            core = core,
            taskId = params.taskId,
            connectConfig = params.connectConfig,
            sessionConfig = sessionConfig,
            needCreateSection = shouldStopPlayer,
            sessionId = params.sessionId,
            enablePlayer = params.ttsConfig.enablePlayer
        )
    }
}
