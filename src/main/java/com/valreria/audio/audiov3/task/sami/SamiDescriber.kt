/*
 * Builds short log suffixes, each starting with ", ", for a core (its handle) or a callback block.
 * Connection and server events are formatted from the block's first audioData element when both
 * dataType and element type match; otherwise the block's own string form is used.
 */
package com.valreria.audio.audiov3.task.sami

import com.alroren.audiosdk.SAMICore
import com.alroren.audiosdk.enums.SAMICoreDataType
import com.alroren.audiosdk.structures.SAMICoreBlock
import com.alroren.audiosdk.structures.SAMICoreServerEvent
import com.alroren.audiosdk.structures.SAMICoreWebSocketConnectionEvent

object SamiDescriber {

    fun describeCore(samiCore: SAMICore?): String {
        // A null core is reported in the text instead of being dereferenced.
        samiCore ?: return ", SAMICore: null"
        return ", SAMICore: ${samiCore.getHandle()}"
    }

    fun describeBlock(samiBlock: SAMICoreBlock?): String {
        samiBlock ?: return ", event: null"
        if (samiBlock.dataType == SAMICoreDataType.SAMICoreDataType_WebSocket_Connection_Event) {
            // getOrNull together with the type check sends an empty array or a mismatched element
            // to the generic text at the end instead of throwing.
            samiBlock.audioData.getOrNull(0).takeIf {
                it is SAMICoreWebSocketConnectionEvent
            }?.let { it as SAMICoreWebSocketConnectionEvent }?.let {
                return ", webSocketStateChanged: ${it.state}, msg: ${it.textMsg}"
            }
        } else if (samiBlock.dataType == SAMICoreDataType.SAMICoreDataType_WebSocket_Server_Event) {
            samiBlock.audioData.getOrNull(0).takeIf { it is SAMICoreServerEvent }?.let {
                    it as SAMICoreServerEvent
                }?.let {
                val statusText = it.statusText
                val eventMessageId = it.messageId
                return ", event: ${it.event}, status_code: ${it.statusCode}, status_text: $statusText, message_id: $eventMessageId"
            }
        }
        return ", event: $samiBlock"
    }
}
