/*
 * Formats an event's state and text message as one log fragment.
 */
package com.valreria.audio.helper

import com.alroren.audiosdk.structures.SAMICoreWebSocketConnectionEvent

fun SAMICoreWebSocketConnectionEvent.describeEvent(): String {
    return " append_msg state=$state textMsg=$textMsg"
}
