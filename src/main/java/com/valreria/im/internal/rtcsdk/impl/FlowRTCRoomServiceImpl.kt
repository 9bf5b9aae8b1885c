/*
 * Wraps one RTCRoom behind RtcSdkCallback. onProcessorEvent installs the nested event handler and
 * joins the room, the middle overrides send messages and toggle publishing, and reset leaves and
 * destroys the room. Outgoing messages are encoded once by the LinkCodecs codec, then sent as
 * binary when proto is enabled or as UTF-8 text otherwise. The handler checks the same flag on
 * receipt, so only one of its two receive callbacks forwards messages. Room callbacks become
 * RtcEvent values fanned out to the shared listener set through dispatchEvent.
 */
package com.valreria.im.internal.rtcsdk.impl

import com.valreria.im.internal.delegate.FlowEnvironment
import com.valreria.im.internal.network.link.LinkCodecs
import com.valreria.im.internal.network.link.service.FlowLinkMessage
import com.valreria.im.internal.rtcsdk.FlowRtcSdk
import com.valreria.im.internal.rtcsdk.engine.FlowRtcRoomServiceConfig
import com.valreria.im.internal.rtcsdk.engine.errorMessage
import com.valreria.im.internal.rtcsdk.engine.RtcEvent
import com.valreria.im.internal.rtcsdk.engine.RtcEventListener
import com.valreria.im.internal.rtcsdk.engine.RtcSdkCallback
import com.ss.bytertc.engine.RTCRoom
import com.ss.bytertc.engine.RTCRoomConfig
import com.ss.bytertc.engine.UserInfo
import com.ss.bytertc.engine.handler.IRTCRoomEventHandler
import com.ss.bytertc.engine.type.ChannelProfile
import com.ss.bytertc.engine.type.MessageConfig
import com.ss.bytertc.engine.type.RTCRoomStats
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class FlowRTCRoomServiceImpl(
    private val rtcRoom: RTCRoom,
    private val listeners: Set<RtcEventListener>,
) : RtcSdkCallback {

    override fun onProcessorEvent(roomId: String, config: FlowRtcRoomServiceConfig) {

        FlowRtcSdk.logDebug(TAG, "[joinRoom] roomId:${rtcRoom.roomId}")
        // The handler is installed before joinRoom, so callbacks produced by the join itself
        // already reach the listeners.
        rtcRoom.setRTCRoomEventHandler(FlowRTCRoomEventHandler(rtcRoom, listeners))
        // The user's extra info is a JSON string holding a single ppe_lane entry taken from
        // config.ppeEnv.
        val extraInfo = JSONObject()
        extraInfo.put("ppe_lane", config.ppeEnv)
        // With automatic audio and video publishing off, nothing is published after joining until
        // setAsyncEnabled or setSpeaking calls publishStreamAudio or publishStreamVideo.
        rtcRoom.joinRoom(
            config.token,
            UserInfo(config.userId, extraInfo.toString()),
            true,
            RTCRoomConfig(
                ChannelProfile.CHANNEL_PROFILE_CHAT_ROOM, // 选择房间Profile
                false, // 关闭自动推送音频流
                false, // 关闭自动推送视频流
                true,
                false
            )
        )
    }

    override fun reset() {

        // The room is left before it is destroyed. If onLeaveRoom fires, the handler also emits
        // Released and launches its own destroy on Dispatchers.Default.
        FlowRtcSdk.logDebug(TAG, "[leaveRoom] roomId:${rtcRoom.roomId}")
        rtcRoom.leaveRoom()
        rtcRoom.destroy()
    }

    override fun onLinkMessage(userId: String, message: FlowLinkMessage) {

        // The message config is looked up by the id of RELIABLE_ORDERED, so the round trip yields
        // the reliable, ordered config.
        val config = MessageConfig.fromId(MessageConfig.RELIABLE_ORDERED.value())
        val bytes = LinkCodecs.getCodec().encode(message)
        // The same encoded bytes go either way; the text branch decodes them as UTF-8, and
        // onUserMessageReceived re-encodes them with UTF-8 on the other side.
        val result = if (LinkCodecs.isProtoEnabled()) {
            rtcRoom.sendUserBinaryMessage(
                userId,
                bytes,
                config
            )
        } else {
            rtcRoom.sendUserMessage(
                userId,
                bytes.toString(Charsets.UTF_8),
                config
            )
        }
        // The result is only logged; no retry happens here, and the later delivery outcome reaches
        // onUserMessageSendResult, which also only logs.
        FlowRtcSdk.logDebug(TAG, "[sendMessage] result:$result, userId:$userId, message:$message")
    }

    override fun setAsyncEnabled(enabled: Boolean) {
        // Starts or stops publishing the local audio stream; the returned code is only logged.
        val result = rtcRoom.publishStreamAudio(enabled)
        FlowRtcSdk.logDebug(TAG, "[publishAudioFrame] result:${result}")
    }

    override fun setSpeaking(enabled: Boolean) {
        // Starts or stops publishing the local video stream; the returned code is only logged.
        val result = rtcRoom.publishStreamVideo(enabled)
        FlowRtcSdk.logDebug(TAG, "[publishVideoFrame] result:${result}")
    }

    /**
     * Turns room callbacks into RtcEvent values for the listeners, and keeps the room so it can
     * destroy it after leaving.
     */
    class FlowRTCRoomEventHandler(
        val rtcRoom: RTCRoom,
        private val listeners: Set<RtcEventListener>,
    ) : IRTCRoomEventHandler() {

        override fun onRoomStateChanged(roomId: String?, uid: String?, state: Int, extraInfo: String?) {
            super.onRoomStateChanged(roomId, uid, state, extraInfo)

            FlowRtcSdk.logDebug(TAG, "[onRoomStateChanged] roomId=$roomId, uid=$uid, state=$state, extraInfo=$extraInfo")

            // 根据不同 state 处理房间状态变化
            listeners.dispatchEvent {
                // State 0 maps to success with only the uid. Any other value, for example 5, maps
                // to success=false with state=5 and reason=errorMessage(5).
                if (state == 0) {
                    RtcEvent.JoinRoomStateChanged(
                        success = true,
                        userId = uid
                    )
                } else {
                    RtcEvent.JoinRoomStateChanged(
                        success = false,
                        reason = errorMessage(state),
                        state = state,
                        userId = uid
                    )
                }
            }
        }

        override fun onLeaveRoom(stats: RTCRoomStats?) {
            super.onLeaveRoom(stats)

            FlowRtcSdk.logDebug(TAG, "[onLeaveRoom] stats=$stats")
            // Released is dispatched before the destroy is scheduled. Each call builds a new
            // CoroutineScope, so the destroy runs off the callback thread and that scope is never
            // cancelled.
            listeners.dispatchEvent {
                RtcEvent.Released
            }
            CoroutineScope(Dispatchers.Default).launch {
                rtcRoom.destroy()
            }
        }

        override fun onUserBinaryMessageReceived(userId: String?, buffer: ByteBuffer?) {
            super.onUserBinaryMessageReceived(userId, buffer)

            // Binary frames are forwarded only in proto mode. A null buffer dispatches nothing,
            // and the sender's userId is dropped from the event.
            if (LinkCodecs.isProtoEnabled()) {
                // result is not used; the message is dispatched either way
                FlowEnvironment.isAvailable()
                buffer ?: return
                listeners.dispatchEvent {
                    RtcEvent.UserMessageReceived(buffer)
                }
            }
        }

        override fun onUserMessageReceived(userId: String?, message: String?) {
            super.onUserMessageReceived(userId, message)

            // Text frames are forwarded only when proto is off. They are rewrapped as UTF-8 bytes
            // so listeners get the same UserMessageReceived event as on the binary path.
            if (LinkCodecs.isProtoEnabled()) {
               return
            }
            FlowRtcSdk.logDebug(TAG, "[onUserMessageReceived] uid=$userId, message=$message")
            message ?: return
            listeners.dispatchEvent {
                RtcEvent.UserMessageReceived(ByteBuffer.wrap(message.toByteArray(Charsets.UTF_8)))
            }
        }

        override fun onUserLeave(uid: String?, reason: Int) {
            super.onUserLeave(uid, reason)

            FlowRtcSdk.logDebug(TAG, "[onUserLeave] uid=$uid, reason=$reason")
            listeners.dispatchEvent {
                // A null uid is reported as an empty string.
                RtcEvent.UserLeaveRoom(uid.orEmpty())
            }
        }

        override fun onUserJoined(info: UserInfo?) {
            super.onUserJoined(info)

            FlowRtcSdk.logDebug(TAG, "[onUserJoined] uid=${info?.uid}, ext=${info?.extraInfo}")
            listeners.dispatchEvent {
                // A null info or null uid is reported as an empty string.
                RtcEvent.UserJoinRoom(info?.uid.orEmpty())
            }
        }

        override fun onUserPublishStreamAudio(roomId: String?, uid: String?, isPublish: Boolean) {
            super.onUserPublishStreamAudio(roomId, uid, isPublish)

            // Remote audio publish changes are only logged, not dispatched.
            FlowRtcSdk.logDebug(TAG, "[onUserPublishStreamAudio] roomId=$roomId, uid=$uid, isPublish:$isPublish")
        }

        override fun onStreamStateChanged(roomId: String?, uid: String?, state: Int, extraInfo: String?) {
            super.onStreamStateChanged(roomId, uid, state, extraInfo)

            FlowRtcSdk.logDebug(TAG, "[onStreamStateChanged] roomId=$roomId, uid=$uid, state:$state(${errorMessage(state)}), extraInfo:$extraInfo")
            // Every stream state change, whatever its state, is reported as InternalError, with
            // errorCode set to the raw state.
            listeners.dispatchEvent {
                RtcEvent.InternalError(errorCode = state, desc = errorMessage(state))
            }
        }

        override fun onUserMessageSendResult(msgId: Long, error: Int) {
            super.onUserMessageSendResult(msgId, error)

            // Send results are logged only; listeners never learn whether a message sent by
            // onLinkMessage arrived.
            FlowRtcSdk.logDebug(TAG, "[onUserMessageSendResult] msgid=$msgId, error=$error")
        }

    }

    companion object {
        /**
         * The nested handler logs under this same TAG.
         */
        private const val TAG = "FlowRTCRoomServiceImpl"
    }
}
