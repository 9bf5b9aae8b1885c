/*
 * Provides the single process-wide RTC service, which starts the engine through RtcEngineManager,
 * creates room services and keeps the set of event listeners. The same CopyOnWriteArraySet is
 * handed to the RtcEventHandler registered with the engine and to each FlowRTCRoomServiceImpl, so
 * adding or removing a listener here changes who receives events from both. The engine calls back
 * into RtcEventHandler, which logs each callback and turns some of them into RtcEvent values that
 * dispatch fans out to the listeners. The handler is given to the engine only by initialize, so
 * its events reach listeners only after that call.
 */
package com.valreria.im.internal.rtcsdk.impl

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.valreria.im.internal.network.link.service.FlowLinkLogger
import com.valreria.im.internal.rtcsdk.FlowRtcSdk
import com.valreria.im.internal.rtcsdk.engine.AudioCacheController
import com.valreria.im.internal.rtcsdk.engine.AudioProcessorHost
import com.valreria.im.internal.rtcsdk.engine.FlowRtcServiceEngineConfig
import com.valreria.im.internal.rtcsdk.engine.errorMessage
import com.valreria.im.internal.rtcsdk.engine.RtcEvent
import com.valreria.im.internal.rtcsdk.engine.RtcEventListener
import com.valreria.im.internal.rtcsdk.engine.RtcSdkCallback
import com.ss.bytertc.engine.RTCEngine
import com.ss.bytertc.engine.data.RemoteAudioPropertiesInfo
import com.ss.bytertc.engine.data.RemoteStreamKey
import com.ss.bytertc.engine.data.StreamIndex
import com.ss.bytertc.engine.data.VideoFrameInfo
import com.ss.bytertc.engine.handler.IRTCEngineEventHandler
import com.ss.bytertc.engine.type.AudioScenarioType
import com.ss.bytertc.engine.type.FirstFrameSendState
import com.ss.bytertc.engine.type.PublicStreamErrorCode
import com.ss.bytertc.engine.type.RtcUser
import com.ss.bytertc.engine.type.VideoDeviceType
import java.util.concurrent.CopyOnWriteArraySet

class RtcServiceImpl private constructor() :
    AudioProcessorHost {
    /**
     * The instance is built once when the companion initializes, and the constructor is private,
     * so every caller shares this object and its listener set.
     */
    companion object {
        private const val TAG = "FlowRTCServiceImpl"

        val instance: RtcServiceImpl

        init {
            MethodCollector.i(51960)
            instance = RtcServiceImpl()
            MethodCollector.o(51960)
        }
    }

    /**
     * Shared by reference with the event handler and every room service. As a set it ignores a
     * listener added twice, and its iteration works on a snapshot, so adding or removing during
     * dispatch does not throw.
     */
    private val listeners = CopyOnWriteArraySet<RtcEventListener>()
    /**
     * Created on first access, which happens in initialize; any later call to initialize passes
     * this same handler instance.
     */
    private val eventHandler: IRTCEngineEventHandler by lazy { RtcEventHandler(listeners) }
    private val mediaController: AudioCacheController by lazy { RtcAudioServiceImpl() }
    private val engineProvider by lazy { RtcEngineProvider { getEngine() } }

    /**
     * Returns whatever RtcEngineManager holds at the moment, which may be null, so callers here
     * guard with ?. or a null check.
     */
    fun getEngine(): RTCEngine? {
        MethodCollector.i(51516)
        val engine = RtcEngineManager.getEngine()
        MethodCollector.o(51516)
        return engine
    }

    /**
     * Registers the shared handler through RtcEngineManager.init and then sets the GAMESTREAMING
     * audio scenario; if getEngine still yields null, the scenario step is silently skipped.
     */
    fun initialize(config: FlowRtcServiceEngineConfig) {
        MethodCollector.i(51761)
        val appId: String = config.appId
        val businessId: String = config.businessId
        RtcEngineManager.init(appId, businessId, eventHandler)
        getEngine()?.setAudioScenario(AudioScenarioType.GAMESTREAMING)
        MethodCollector.o(51761)
    }

    /**
     * Returns null when there is no engine or createRTCRoom gives null; otherwise it wraps the
     * room together with the shared listener set. Each return path calls MethodCollector.o with
     * the same id that was passed to i.
     */
    fun createRoom(roomId: String): RtcSdkCallback? {
        MethodCollector.i(51832)
        FlowRtcSdk.logDebug(TAG, "[createRoom] roomId:$roomId")
        val engine = getEngine()
        val rtcRoom = engine?.createRTCRoom(roomId)
        if (rtcRoom != null) {
            val roomService = FlowRTCRoomServiceImpl(rtcRoom, listeners)
            MethodCollector.o(51832)
            return roomService
        }
        MethodCollector.o(51832)
        return null
    }

    /**
     * Reading mediaController creates the RtcAudioServiceImpl on first access; every later read
     * returns that same object.
     */
    override val cacheController: AudioCacheController get() {
        MethodCollector.i(51887)
        val controller = mediaController
        MethodCollector.o(51887)
        return controller
    }

    /**
     * Adding a listener that is already present leaves both the set and the logged size unchanged.
     */
    fun addListener(listener: RtcEventListener) {
        MethodCollector.i(51926)
        listeners.add(listener)
        FlowRtcSdk.logDebug(TAG, "[addListener] listeners size:${listeners.size}, listener:${listener.hashCode()}")
        MethodCollector.o(51926)
    }

    /**
     * Removes the listener from the shared set, so it stops getting events from the handler and
     * from rooms built on this set; an absent listener changes nothing.
     */
    override fun setFrameProcessor(listener: RtcEventListener) {
        MethodCollector.i(51932)
        listeners.remove(listener)
        FlowRtcSdk.logDebug(TAG, "[removeListener] listeners size:${listeners.size}, listener:${listener.hashCode()}")
        MethodCollector.o(51932)
    }

    /**
     * Each override calls the base implementation first and then logs. It holds a read-only view
     * of the live set, so it sees listener changes made after it was created.
     */
    class RtcEventHandler(private val listeners: Set<RtcEventListener>) :
        IRTCEngineEventHandler() {
        override fun onUserStartAudioCapture(roomId: String?, uid: String?) {
            MethodCollector.i(51405)
            super.onUserStartAudioCapture(roomId, uid)
            FlowRtcSdk.logDebug(TAG, "[onUserStartAudioCapture] roomId=$roomId, uid=$uid")
            // Null room or user ids become empty strings, so listeners never receive null ids.
            dispatch { RtcEvent.UserStartAudioCapture(roomId.orEmpty(), uid.orEmpty()) }
            MethodCollector.o(51405)
        }

        override fun onUserStopAudioCapture(roomId: String?, uid: String?) {
            MethodCollector.i(51510)
            super.onUserStopAudioCapture(roomId, uid)
            FlowRtcSdk.logDebug(TAG, "[onUserStopAudioCapture] roomId=$roomId, uid=$uid")
            dispatch { RtcEvent.UserStopAudioCapture(roomId.orEmpty(), uid.orEmpty()) }
            MethodCollector.o(51510)
        }

        /**
         * Video capture start and stop are only logged; no event reaches the listeners.
         */
        override fun onUserStartVideoCapture(roomId: String?, uid: String?) {
            MethodCollector.i(51640)
            super.onUserStartVideoCapture(roomId, uid)
            FlowRtcSdk.logDebug(TAG, "[onUserStartVideoCapture] roomId=$roomId, uid=$uid")
            MethodCollector.o(51640)
        }

        override fun onUserStopVideoCapture(roomId: String?, uid: String?) {
            MethodCollector.i(51739)
            super.onUserStopVideoCapture(roomId, uid)
            FlowRtcSdk.logDebug(TAG, "[onUserStopVideoCapture] roomId=$roomId, uid=$uid")
            MethodCollector.o(51739)
        }

        override fun onVideoDeviceStateChanged(
            deviceID: String?,
            deviceType: VideoDeviceType?,
            deviceState: Int,
            deviceError: Int,
        ) {
            MethodCollector.i(51817)
            super.onVideoDeviceStateChanged(deviceID, deviceType, deviceState, deviceError)
            FlowRtcSdk.logDebug(
                TAG,
                "[onVideoDeviceStateChanged] deviceID = ${deviceID}, deviceType = ${deviceType}, deviceState = ${deviceState}, deviceError = ${deviceError}"
            )
            // Only the capture device is mapped: state 1 dispatches Ready, state 2 dispatches
            // Stopped, and any other state or device type is only logged.
            if (deviceType == VideoDeviceType.VIDEO_DEVICE_TYPE_CAPTURE_DEVICE) {
                if (deviceState == 1) {
                    dispatch { RtcEvent.Ready }
                } else if (deviceState == 2) {
                    dispatch { RtcEvent.Stopped }
                } else {
                    // do nothing
                }
            }
            MethodCollector.o(51817)
        }

        override fun onPushPublicStreamResult(
            roomId: String?,
            publicStreamId: String?,
            error: PublicStreamErrorCode?,
        ) {
            MethodCollector.i(51876)
            super.onPushPublicStreamResult(roomId, publicStreamId, error)
            FlowRtcSdk.logDebug(
                TAG,
                "[onPushPublicStreamResult] roomId = $roomId, publicStreamId = $publicStreamId, error = $error"
            )
            MethodCollector.o(51876)
        }

        override fun onFirstLocalVideoFrameCaptured(
            streamIndex: StreamIndex?,
            frameInfo: VideoFrameInfo?,
        ) {
            MethodCollector.i(51892)
            super.onFirstLocalVideoFrameCaptured(streamIndex, frameInfo)
            FlowRtcSdk.logDebug(
                TAG,
                "[onFirstLocalVideoFrameCaptured] streamIndex = $streamIndex, frameInfo = $frameInfo"
            )
            // A null frameInfo yields -1 for both width and height.
            dispatch {
                RtcEvent.FirstLocalVideoFrameCaptured(
                    frameInfo?.width ?: -1,
                    frameInfo?.height ?: -1,
                )
            }
            MethodCollector.o(51892)
        }

        override fun onVideoFrameSendStateChanged(
            roomId: String?,
            user: RtcUser?,
            state: FirstFrameSendState?,
        ) {
            MethodCollector.i(51923)
            super.onVideoFrameSendStateChanged(roomId, user, state)
            FlowRtcSdk.logDebug(
                TAG,
                "[onVideoFrameSendStateChanged] roomId = $roomId, user = $user, state = $state"
            )
            MethodCollector.o(51923)
        }

        override fun onFirstRemoteAudioFrame(key: RemoteStreamKey?) {
            MethodCollector.i(51957)
            super.onFirstRemoteAudioFrame(key)
            FlowRtcSdk.logDebug(TAG, "[onFirstRemoteAudioFrame] roomId=${key?.roomId}, uid=${key?.userId}")
            // The event carries only the user id; a null key or a null id gives an empty string.
            dispatch { RtcEvent.FirstRemoteAudioFrameReceived(key?.userId.orEmpty()) }
            MethodCollector.o(51957)
        }

        override fun onConnectionStateChanged(state: Int, reason: Int) {
            MethodCollector.i(51982)
            super.onConnectionStateChanged(state, reason)
            FlowRtcSdk.logDebug(TAG, "[onConnectionStateChanged] state=$state, reason=$reason")
            dispatch { RtcEvent.ConnectionStateChanged(state, reason) }
            MethodCollector.o(51982)
        }


        /**
         * This callback is neither logged nor dispatched; only the base implementation runs.
         */
        override fun onRemoteAudioPropertiesReport(
            audioPropertiesInfos: Array<out RemoteAudioPropertiesInfo?>?,
            totalRemoteVolume: Int,
        ) {
            MethodCollector.i(52007)
            super.onRemoteAudioPropertiesReport(audioPropertiesInfos, totalRemoteVolume)
            MethodCollector.o(52007)
        }

        override fun onNetworkTypeChanged(type: Int) {
            MethodCollector.i(52027)
            super.onNetworkTypeChanged(type)
            FlowRtcSdk.logDebug(TAG, "[onNetworkTypeChanged] type=$type")
            MethodCollector.o(52027)
        }


        /**
         * Logged at error level, unlike the other callbacks; errorMessage is evaluated once for
         * the log and again for the event.
         */
        override fun onError(err: Int) {
            MethodCollector.i(52047)
            super.onError(err)
            FlowRtcSdk.logError(TAG, "[onError] err=$err(${errorMessage(err)})")
            dispatch { RtcEvent.InternalError(err, errorMessage(err)) }
            MethodCollector.o(52047)
        }

        /**
         * The event is built before the listeners are checked, so with an empty set it is logged
         * through FlowLinkLogger and then dropped. Otherwise the same event object goes to each
         * listener in the order they were added, synchronously on the thread that made the
         * callback.
         */
        private fun dispatch(eventProvider: () -> RtcEvent) {
            MethodCollector.i(52062)
            val event = eventProvider()
            if (listeners.isEmpty()) {
                FlowLinkLogger.logError(TAG, "notify: listeners is empty, event: $event")
            }
            listeners.forEach { listener: RtcEventListener ->
                listener.onEvent(event)
            }
            MethodCollector.o(52062)
        }
    }
}
