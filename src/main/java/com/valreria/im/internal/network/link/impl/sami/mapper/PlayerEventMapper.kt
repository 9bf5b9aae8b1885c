/*
 * Maps player start and stop callbacks to one custom-signal message each, passing the server event
 * along with it. All other event types are ignored, as is the context argument, so the result is
 * either empty or holds exactly one message.
 */
package com.valreria.im.internal.network.link.impl.sami.mapper

import com.valreria.im.internal.audio.ability.CustomSignalModel
import com.valreria.im.internal.audio.ability.DoraCustomSignalType
import com.valreria.im.internal.network.link.service.FlowLinkMessage
import com.alroren.audiosdk.enums.SAMICoreCallBackEventType
import com.alroren.audiosdk.structures.SAMICoreBlock
import com.alroren.audiosdk.structures.SAMICoreServerEvent

class PlayerEventMapper : DownlinkMapper() {

    override fun mapSessionEvent(
        type: SAMICoreCallBackEventType,
        data: SAMICoreBlock,
        event: SAMICoreServerEvent?,
        context: SamiLinkContext
    ): List<FlowLinkMessage> {
        val messages = mutableListOf<FlowLinkMessage>()

        when (type) {
            SAMICoreCallBackEventType.PlayerStarted -> {
                // The signal carries only the type value; its second argument is null for both
                // start and stop.
                messages.add(
                    buildCustomSignalMessage(
                        event,
                        CustomSignalModel(DoraCustomSignalType.AUDIO_PLAYER_STARTED.value, null)
                    )
                )
            }

            SAMICoreCallBackEventType.PlayerStopped -> {
                messages.add(
                    buildCustomSignalMessage(
                        event,
                        CustomSignalModel(DoraCustomSignalType.AUDIO_PLAYER_STOPPED.value, null)
                    )
                )
            }

            else -> {}
        }

        return messages
    }
}
