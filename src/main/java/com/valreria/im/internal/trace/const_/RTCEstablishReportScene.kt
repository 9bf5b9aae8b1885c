package com.valreria.im.internal.trace.const_

/**
 * Why a connection trace ended; scene is sent as the establish event's finish_scene.
 */
enum class RTCEstablishReportScene(val scene: String) {
    NORMAL("normal"),
    TIMEOUT("timeout"),
    DESTROY("destroy"),
    USER_LEAVE("user_leave"),
    BOT_LEAVE("bot_leave")
}
