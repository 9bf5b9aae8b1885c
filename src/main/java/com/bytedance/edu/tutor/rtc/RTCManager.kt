/*
 * Process-wide wrapper around one ByteRTC engine and at most one room. Callers create the engine
 * first, then join a room, then start capture or register the audio frame observer; leaveRoom and
 * destroyEngine tear these down. Room and capture calls throw RTCException when the needed object
 * is missing or the SDK returns a nonzero code. sendUserMessage, switchAudioDump and
 * getNetworkTimestamp report failure through their return values instead. audioDumpEnabled is
 * shared state flipped by RoomEventHandler callbacks and cleared on leaving the room.
 */
package com.bytedance.edu.tutor.rtc

import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.gson.toJson
import com.bytedance.edu.tutor.rtc.api.RTCErrorCode
import com.bytedance.edu.tutor.rtc.api.RTCException
import com.bytedance.edu.tutor.rtc.interfaces.DataSender
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.news.common.service.manager.lookup.getService
import com.valreria.audio.call.session.toByteArray
import com.ss.android.agilelogger.ALog
import com.ss.bytertc.engine.IAudioFrameObserver
import com.ss.bytertc.engine.RTCEngine
import com.ss.bytertc.engine.RTCRoom
import com.ss.bytertc.engine.RTCRoomConfig
import com.ss.bytertc.engine.UserInfo
import com.ss.bytertc.engine.data.AudioChannel
import com.ss.bytertc.engine.data.AudioFormat
import com.ss.bytertc.engine.data.AudioFrameCallbackMethod
import com.ss.bytertc.engine.data.AudioPropertiesConfig
import com.ss.bytertc.engine.data.AudioSampleRate
import com.ss.bytertc.engine.data.EngineConfig
import com.ss.bytertc.engine.data.RemoteStreamKey
import com.ss.bytertc.engine.data.StreamIndex
import com.ss.bytertc.engine.handler.IRTCEngineEventHandler
import com.ss.bytertc.engine.handler.IRTCRoomEventHandler
import com.ss.bytertc.engine.type.AudioScenarioType
import com.ss.bytertc.engine.type.MessageConfig
import com.ss.bytertc.engine.type.RTCRoomStats
import com.ss.bytertc.engine.type.RoomProfile
import com.ss.bytertc.engine.utils.IAudioFrame
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.nio.charset.StandardCharsets

object RTCManager {

    /**
     * Null before createEngine and after destroyEngine.
     */
    private var engine: RTCEngine? = null
    private var room: RTCRoom? = null
    /**
     * Set true when a remote user joins, and set false when one leaves or the room is left; see
     * RoomEventHandler and leaveRoom.
     */
    var audioDumpEnabled: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    fun createEngine(handler: IRTCEngineEventHandler?, appId: String, debug: Boolean) {
        // A null engine from the SDK becomes an RTCException, so engine is only assigned after
        // creation and setup succeed.
        val rtcEngine = RTCEngine.createRTCEngine(buildEngineConfig(appId, debug), handler)
            ?: throw RTCException(RTCErrorCode.CREATE_ENGINE, "createRTCEngine failed")

        rtcEngine.apply {
            setBusinessId("live_tutor")
            setAudioScenario(AudioScenarioType.GAMESTREAMING)
            // Capture volume and noise-suppression mode come from RtcAudioConfig.
            setCaptureVolume(StreamIndex.STREAM_INDEX_MAIN, RtcAudioConfig.getCaptureVolume())
            setAnsMode(RtcAudioConfig.getAnsMode())
            setPlaybackVolume(400)
            val audioPropertiesConfig = AudioPropertiesConfig(100, true, false)
            enableAudioPropertiesReport(audioPropertiesConfig)
        }
        engine = rtcEngine

        // 获取同步时间戳
        getNetworkTimestamp()
    }

    @Throws(RTCException::class)
    fun startAudioCapture() {
        val result = engine?.startAudioCapture()
            ?: throw RTCException(RTCErrorCode.START_AUDIO_CAPTURE, "startAudioCapture failed, rtcEngine is null")
        // Zero is the SDK's success code; any other value is thrown with that code in the message.
        if (result != 0) {
            throw RTCException(
                RTCErrorCode.START_AUDIO_CAPTURE,
                "startAudioCapture failed, ret = $result"
            )
        }
    }

    @Throws(RTCException::class)
    fun stopAudioCapture() {
        val result = engine?.stopAudioCapture()
            ?: throw RTCException(RTCErrorCode.STOP_AUDIO_CAPTURE, "stopAudioCapture failed, rtcEngine is null")
        if (result != 0) {
            throw RTCException(
                RTCErrorCode.STOP_AUDIO_CAPTURE,
                "stopAudioCapture failed, ret = $result"
            )
        }
    }

    fun pauseAudioSubscribe(uid: String) {
        // Passing false stops receiving the given user's audio, and resumeAudioSubscribe passes
        // true; both need a joined room.
        val result = room?.subscribeStreamAudio(uid, false)
            ?: throw RTCException(RTCErrorCode.UNSUBSCRIBE_AUDIO, "pauseAudioSubscribe failed, rtcRoom is null")
        if (result != 0) {
            throw RTCException(
                RTCErrorCode.UNSUBSCRIBE_AUDIO,
                "pauseAudioSubscribe failed, ret = $result"
            )
        }
    }

    fun resumeAudioSubscribe(uid: String) {
        val result = room?.subscribeStreamAudio(uid, true)
            ?: throw RTCException(RTCErrorCode.SUBSCRIBE_AUDIO, "resumeAudioSubscribe failed, rtcRoom is null")
        if (result != 0) {
            throw RTCException(
                RTCErrorCode.SUBSCRIBE_AUDIO,
                "resumeAudioSubscribe failed, ret = $result"
            )
        }
    }

    fun joinRoom(roomId: String, token: String, handler: IRTCRoomEventHandler?) {
        // The room field is assigned before the handler and join steps. If either step throws, the
        // room stays set and leaveRoom still cleans it up.
        room = engine?.createRTCRoom(roomId)
            ?: throw RTCException(RTCErrorCode.JOIN_ROOM, "createRTCRoom failed please createRTCEngine first or check room id")
        // 设置房间回调监听
        val setEventRet = room?.setRTCRoomEventHandler(handler)
        if (setEventRet != 0) {
            throw RTCException(RTCErrorCode.JOIN_ROOM, "setRTCRoomEventHandler failed, ret = $setEventRet")
        }

        // 加入房间
        val userInfo = UserInfo((getService<AccountService>())?.getUid().toString(), "")
        // The join uses the config from buildRoomConfig, and any nonzero return is thrown.
        val joinRoomRet = room?.joinRoom(token, userInfo, true, buildRoomConfig())
        if (joinRoomRet != 0) {
            throw RTCException(RTCErrorCode.JOIN_ROOM, "joinRoom failed, ret = $joinRoomRet")
        }
    }

    fun sendUserMessage(userId: String, messageStr: String, config: MessageConfig): Long {
        // -1 means no room exists; otherwise the SDK's return value is passed through.
        return room?.sendUserMessage(userId, messageStr, config) ?: -1
    }

    fun leaveRoom() {
        // Leave comes before destroy. With no room, both calls are skipped and only the flag is
        // reset.
        room?.leaveRoom()
        room?.destroy()
        room = null
        audioDumpEnabled = false
    }

    fun destroyEngine() {
        // The frame observer is removed and remote-user frame callbacks are disabled before
        // capture stops and the SDK engine is destroyed.
        engine?.apply {
            registerAudioFrameObserver( null)
            disableAudioFrameCallback(AudioFrameCallbackMethod.AUDIO_FRAME_CALLBACK_REMOTE_USER)
        }
        engine?.stopAudioCapture()
        engine = null
        RTCEngine.destroyRTCEngine()
    }

    fun getSdkVersion(): String {
        return RTCEngine.getSDKVersion()
    }

    @Throws(JSONException::class)
    private fun buildEngineConfig(appID: String, debug: Boolean): EngineConfig {
        val engineConfig = EngineConfig()
        engineConfig.appID = appID
        engineConfig.context = AppContext.getApplication()

        val params = JSONObject()

        // Debug builds add test-environment switches and custom config and access hosts.
        if (debug) {
            params.put("rtc.enable_auto_test", true)
            params.put("rtc.env", 2)
            params.put("config_hosts", "rtc-test.example")
            val accessHostList = JSONArray()
            accessHostList.put("rtc-access.example")
            params.put("access_hosts", accessHostList)
        }
        // The app id is also passed as the rtc.aid parameter.
        params.put("rtc.aid", appID)

        val commonExtraInfo = JSONObject()
        commonExtraInfo.put("app_version", (getService<AppInfoService>())?.getVersionName())
        // app_min_version reuses the current version name.
        commonExtraInfo.put("app_min_version", (getService<AppInfoService>())?.getVersionName())
        commonExtraInfo.put("app_channel", (getService<AppInfoService>())?.getChannel())
        // The extra info is stored as a JSON string, not as a nested object.
        params.put("rtc.common_extra_info", commonExtraInfo.toString())

        ALog.i("RTCManager", toJson(params))
        engineConfig.parameters = params
        return engineConfig
    }

    private fun buildRoomConfig(): RTCRoomConfig {
        // Uses the chat room profile; the boolean flags are passed to the SDK constructor by
        // position.
        return RTCRoomConfig(RoomProfile.CHAT_ROOM, true, false, true, false)
    }

    fun switchAudioDump(open: Boolean, customPath: String?): Boolean {
        // Returns false at once when no engine exists.
        engine ?: return false
        val params = JSONObject().apply {
            put("enable", open)
            put("mode", "all")
            // A null customPath falls back to a fixed default directory.
            put("path", customPath ?: "data/data/com.brisabex.hippo/files/rtc_test/")
        }
        val runtimeParams = JSONObject().apply {
            // The SDK receives {"rtc.audio_dump": {"enable": open, "mode": "all", "path": ...}},
            // and success means it returned 0.
            put("rtc.audio_dump", params)
        }
        val ret = engine?.setRuntimeParameters(runtimeParams)
        ALog.e("RTCManager", "switchAudioDump ret = $ret")
        return ret == 0
    }

    /**
     * Null when there is no engine or the SDK gives no time info.
     */
    fun getNetworkTimestamp() = engine?.networkTimeInfo?.timestamp

    /**
     * Open so callers can subclass it for their own room events. The overrides call super and keep
     * audioDumpEnabled in step with remote users joining and leaving.
     */
    open class RoomEventHandler : IRTCRoomEventHandler() {
        override fun onUserJoined(userInfo: UserInfo?) {
            super.onUserJoined(userInfo)
            audioDumpEnabled = true
        }

        override fun onUserLeave(uid: String?, reason: Int) {
            super.onUserLeave(uid, reason)
            ALog.i("RTCManager", "onUserLeave, reason: $reason")
            audioDumpEnabled = false
        }

        override fun onLeaveRoom(stats: RTCRoomStats?) {
            super.onLeaveRoom(stats)
            ALog.i("RTCManager", "onLeaveRoom, stats: $stats")
            audioDumpEnabled = false
        }
    }

    /**
     * Forwards captured local audio, and the frame extra info of one remote user, to a DataSender;
     * every other frame callback is ignored.
     */
    class AudioFrameObserver(
        private val callback: DataSender,
        private val userId: String,
    ) : IAudioFrameObserver {
        /**
         * 本地麦克风采集的音频数据回调，转为字节数组后发送。
         */
        override fun onRecordAudioFrame(frame: IAudioFrame?) {
            // A null frame or buffer sends nothing.
            frame?.dataBuffer?.let {
                callback.sendData(it.toByteArray())
            }
        }

        /**
         * 远端用户音频数据回调，只处理指定用户，将扩展信息按 UTF-8 解码后发送。
         */
        override fun onRemoteUserAudioFrame(userKey: RemoteStreamKey?, frame: IAudioFrame?) {
            // Frames from any other user, or with a null key, are dropped.
            if (userKey?.userId == userId) {
                frame?.extraInfo?.let {
                    // Decoding reads the buffer from its position to its limit and advances the
                    // position.
                    callback.sendMessage(StandardCharsets.UTF_8.decode(it).toString())
                }
            }
        }

        override fun onCaptureMixedAudioFrame(frame: IAudioFrame?) {
        }

        override fun onPlaybackAudioFrame(frame: IAudioFrame?) {
        }

        /**
         * 远端用户混音后音频帧数据回调
         */
        override fun onMixedAudioFrame(frame: IAudioFrame?) {
        }
    }

    fun registerAudioFrameObserver(userId: String, callback: DataSender) {
        ALog.i("RTCManager", "registerAudioFrameObserver userId = $userId")
        engine?.apply {
            // Remote-user frames use the SDK's automatic format, while local record frames are
            // requested at 48 kHz stereo.
            enableAudioFrameCallback(
                AudioFrameCallbackMethod.AUDIO_FRAME_CALLBACK_REMOTE_USER,
                AudioFormat(AudioSampleRate.AUDIO_SAMPLE_RATE_AUTO, AudioChannel.AUDIO_CHANNEL_AUTO),
            )
            enableAudioFrameCallback(
                AudioFrameCallbackMethod.AUDIO_FRAME_CALLBACK_RECORD,
                AudioFormat(AudioSampleRate.AUDIO_SAMPLE_RATE_48000, AudioChannel.AUDIO_CHANNEL_STEREO),
            )
            // Each call registers a new observer bound to this userId and callback; nothing
            // happens without an engine.
            registerAudioFrameObserver(AudioFrameObserver(callback, userId))
        }
    }
}
