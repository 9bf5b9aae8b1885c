package com.valreria.im.internal.rtcsdk.engine

import java.nio.ByteBuffer

/**
 * Each subtype has its own fixed code, 0 through 13 with no repeats. Keep new codes unique so the
 * code still tells the kinds apart.
 */
sealed class RtcEvent(val code: Int) {
    /**
     * Engine event. default state.
     */
    object Idle : RtcEvent(0)

    /**
     * RTC SDK internal error
     */
    data class InternalError(
        val errorCode: Int,
        val desc: String
    ) : RtcEvent(1)

    /**
     * Join room callback event
     */
    data class JoinRoomStateChanged(
        val success: Boolean,
        val reason: String? = null,
        val state: Int = 0,
        val userId: String? = null
    ) : RtcEvent(2)

    /**
     * Engine event when it is released.
     */
    object Released : RtcEvent(3)

    /**
     * RTC room event.
     */
    data class UserJoinRoom(
        val userId: String
    ) : RtcEvent(4)

    /**
     * RTC room event.
     */
    data class UserLeaveRoom(
        val userId: String
    ) : RtcEvent(5)

    /**
     * Called when remote user start audio capture
     */
    data class UserStartAudioCapture(
        val roomId: String,
        val userId: String
    ) : RtcEvent(6)

    /**
     * Called when remote user stop audio capture
     */
    data class UserStopAudioCapture(
        val roomId: String,
        val userId: String
    ) : RtcEvent(7)

    /**
     * First frame of audio received callback
     */
    data class FirstRemoteAudioFrameReceived(
        val userId: String
    ) : RtcEvent(8)

    /**
     * Callback when connection state changes
     */
    data class ConnectionStateChanged(
        val state: Int,
        val reason: Int
    ) : RtcEvent(9)

    /**
     * ByteBuffer equality and hash use only the remaining bytes, so reading data changes how two
     * events compare.
     */
    data class UserMessageReceived(
        val data: ByteBuffer
    ) : RtcEvent(10)

    /**
     * Payload-free states, so a single shared instance of each suffices.
     */
    object Ready : RtcEvent(11)
    object Stopped : RtcEvent(12)

    /**
     * First local video frame captured callback
     */
    data class FirstLocalVideoFrameCaptured(
        val width: Int,
        val height: Int
    ) : RtcEvent(13)
}
