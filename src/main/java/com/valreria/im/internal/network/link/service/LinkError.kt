/*
 * Lists link failures, each carrying a numeric code and message: 1000x codes cover RTC connection
 * and room failures, and 2000x codes cover sami handler, ASR/TTS setup and ws connection failures.
 */
package com.valreria.im.internal.network.link.service

sealed class LinkError(val code: Int, val message: String) {
    object RtcDisconnected : LinkError(10001, "Disconnected to RTC server, try reconnecting")
    object RtcConnectFailed : LinkError(10002, "Failed to connect to RTC server")
    object JoinRoomFailed : LinkError(10003, "Failed to join room")
    object NoBotInRoom : LinkError(10004, "No bot in room")
    object BotLeftRoom : LinkError(10005, "Bot left room")
    object RtcRoomServiceNull : LinkError(10006, "RTCRoomService is null")
    object CreateRtcRoomFailed : LinkError(10007, "Create RTC room failed")
    object GetRtcTokenFailed : LinkError(10008, "Failed to get RTC token")

    object SamiHandlerFailed : LinkError(20001, "Failed to create sami handler")
    object SamiWsConnectFailed : LinkError(20002, "Failed to connect to sami ws network")
    object AsrPropertyFailed : LinkError(20003, "Failed to set ASR property")
    object TtsPropertyFailed : LinkError(20004, "Failed to set TTS property")
    object StartTaskFailed : LinkError(20005, "Failed to start task")
    object WsConnectionError : LinkError(20006, "Error occur at ws connection")
    object WsConnectionClosed : LinkError(20007, "WS connection close")

    /**
     * The only case whose code varies: the caller supplies it and the message stays fixed, and
     * each construction makes a new instance, so two of them are not equal by reference.
     */
    class ReconnectFailed(code: Int) : LinkError(code, "reconnectCall failed")

    /**
     * Prints the concrete subclass name, e.g. NoBotInRoom(10004, No bot in room), or
     * ReconnectFailed(7, reconnectCall failed) for a ReconnectFailed built with 7.
     */
    override fun toString(): String {
        return "${this::class.java.simpleName}($code, $message)"
    }
}
