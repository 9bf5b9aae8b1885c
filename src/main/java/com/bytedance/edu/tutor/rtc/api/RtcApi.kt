/*
 * Declares the control surface of a real-time tutoring call. It covers starting, controlling,
 * restarting and ending the call, and sending text, fixed audio, control and mixed-data messages,
 * each reporting its outcome through a callback. It also hands out the handler and provider
 * objects used for signals, streams, playback and logs. Instances come from the companion
 * `create`, which returns a `TutorRtcServiceImpl`.
 */
package com.bytedance.edu.tutor.rtc.api

import com.bytedance.edu.tutor.rtc.TutorRtcServiceImpl
import com.bytedance.edu.tutor.rtc.interfaces.InteractiveMessageProvider
import com.bytedance.edu.tutor.rtc.interfaces.LogStreamProvider
import com.bytedance.edu.tutor.rtc.interfaces.PlaybackController
import com.bytedance.edu.tutor.rtc.interfaces.RTCServiceController
import com.bytedance.edu.tutor.rtc.interfaces.RTCSessionControl
import com.bytedance.edu.tutor.rtc.interfaces.RTCStreamProvider
import com.bytedance.edu.tutor.rtc.interfaces.SignalSender
import hippo.ai_tutor.api.kotlin.StartCallRequest
import hippo.ai_tutor.api.kotlin.StartCallResponse
import hippo.message.ai_tutor_rtc_protocol.kotlin.FixedAudioMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.LiveTutorClientControlMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.MixedData
import hippo.message.ai_tutor_rtc_protocol.kotlin.StartControlMsg
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

interface RtcApi {
    /**
     * When called with no arguments, `exitStatus` is false and `exitMsg` is a no-op lambda.
     */
    fun onCallEnd(exitStatus: Boolean = false, exitMsg: (Boolean) -> Unit = {})

    fun isReady(callback: Boolean, isRelease: String?): Boolean

    fun isMuted(isMuted: Boolean): Boolean

    fun getSignalHandler(): RTCServiceController

    fun sendMessage(inText: String, callback: (Boolean) -> Unit)

    /**
     * `timeoutMs` defaults to 2000 when omitted, and the outcome arrives through the Boolean
     * callback.
     */
    fun restartLiveTutor(timeoutMs: Long = 2000L, callback: (Boolean) -> Unit)

    fun sendFixedAudio(msg: FixedAudioMsg, callback: (Boolean) -> Unit)

    fun sendControlMsg(msg: LiveTutorClientControlMsg, callback: (Boolean) -> Unit)

    fun sendMixedData(msg: MixedData, callback: (Boolean) -> Unit)

    fun getSignal(): LogStreamProvider

    fun getControlHandler(): RTCStreamProvider

    fun setLogListener(listener: (JSONObject) -> Unit)

    fun setScene(scene: String)

    fun release()

    fun stopCall()

    fun getCallInfo(): RTCInfo

    /**
     * `session` and `callback` are both nullable, so a call can be started with neither a caller
     * scope nor a response handler.
     */
    fun startCall(request: StartCallRequest, session: CoroutineScope?, callback: ((StartCallResponse) -> Unit)?)

    fun getListener(): RTCSessionControl

    fun startControl(msg: StartControlMsg, callback: (Int, String?) -> Unit)

    fun getLogger(): PlaybackController

    fun getAudioHandler(): InteractiveMessageProvider

    fun getSignalSender(): SignalSender


    companion object {

        /**
         * Builds a new `TutorRtcServiceImpl` on every call, passing the engine flag straight
         * through, with no caching.
         */
        fun create(enableRtcEngine: Boolean): RtcApi {
            return TutorRtcServiceImpl(enableRtcEngine)
        }
    }
}
