/*
 * Connects a realtime voice call engine to app-level CallListener objects. The host gets three
 * listener objects from the create methods. Each session event, connection change, major-state
 * change and subtitle they receive goes to the single CallEventDispatcher in handler, along with
 * some player callbacks. switchScene drives a scene change: it stores the click trace id, moves
 * the state manager to connecting, sends the scene JSON and then asks the bot to say hello.
 * onStart registers this plugin with the subtitle registry and the player, and onRelease removes
 * both registrations, so the two calls must be paired.
 */
package com.bytedance.edu.tutor.call.custom

import com.bytedance.edu.tutor.call.config.HippoCallLogger
import com.bytedance.edu.tutor.call.a.CallListener
import com.valreria.audio.call.SceneModel
import com.valreria.audio.call.mgr.CallStateController
import com.valreria.audio.call.mgr.MajorState
import com.valreria.audio.call.play.PlayQueueData
import com.valreria.audio.call.play.control.PlayerControl
import com.valreria.audio.call.plugin.PluginBase
import com.valreria.audio.call.plugin.PluginHost
import com.valreria.audio.call.plugin.requireHandlerPlugin
import com.valreria.audio.call.plugin2.CallPlayerController
import com.valreria.audio.call.plugin2.SubtitleListenerRegistry
import com.valreria.audio.call.subtitle.TtsSubtitleData
import com.valreria.audio.call.tracer.IRealtimeCallTracer
import com.valreria.im.internal.audio.context.SessionState
import com.valreria.im.internal.audio.proto.vui.VuiCmd
import com.valreria.im.service.audio.ConnectionStateListener
import com.valreria.im.service.audio.LLMSessionListener
import com.valreria.im.service.audio.event.ChildReplyEvent
import com.valreria.im.service.audio.event.QueryBeginEvent
import com.valreria.im.service.audio.event.QueryEndEvent
import com.valreria.im.service.audio.event.QueryUpdateEvent
import com.valreria.im.service.audio.event.SceneSwitchedEvent
import com.valreria.im.service.audio.event.isSentenceUpdate
import kotlinx.coroutines.flow.MutableSharedFlow
import org.json.JSONObject

class CustomCallPlugin(context: PluginHost) : PluginBase<PluginHost>(context), CallPluginApi, PlayerControl.PlayerListener {
    override val tag: String =  "CustomCallPlugin"

    override fun getName(): String = tag

    // Emits 1, 2 or 3 depending on the current major call state
    val stateFlow = MutableSharedFlow<Int>(1, 3)


    /**
     * Order matters here. clickTraceId is stored before the scene message goes out, because a
     * later SceneSwitchedEvent passes it to handler.onNotify. Then playback starts, the state
     * moves to ConnectingState, the hello start is traced, the scene JSON is sent, and the
     * introduce trigger follows the scene message. A null scene makes sceneToJson return null, and
     * that null is what gets sent.
     */
    fun switchScene(it: SceneModel?, needStartTask:Boolean, clickTraceId: Int?) {
        HippoCallLogger.instance.info(tag, "[switchScene] scene=$it needStartTask=$needStartTask clickTraceId=$clickTraceId")
        this.clickTraceId = clickTraceId
        this.context.requireHandlerPlugin.startPlayback()

        this@CustomCallPlugin.context.getStateManager().requestMove(MajorState.ConnectingState, false, tag)
        this@CustomCallPlugin
            .context.getTracer().reportHelloEvent(IRealtimeCallTracer.HelloStatus.START_SESSION)

        this@CustomCallPlugin.context.getAbility()?.sendMessage(sceneToJson(it))

        triggerBotHello2(false)
    }

    /**
     * trigger_event is scene_mode_guide when isGuide is true, otherwise scene_mode_introduce.
     * enter_method is added through putOpt, so a null value leaves it out. bot_say_hello_text_key
     * is added only when the configured text is non-empty. Playback is stopped and speech marked
     * as detected before TRIGGER_HELLO is sent. Within this class the method is only called with
     * false.
     */
    private fun triggerBotHello2(isGuide: Boolean) {
        HippoCallLogger.instance.info(tag, "triggerBotHello() called with: isGuide = $isGuide")
        val cond = JSONObject()
        cond.put("trigger_event", if (isGuide) "scene_mode_guide" else "scene_mode_introduce")
        cond.putOpt("enter_method", context.getParams().extra.enterMethod)
        val text = context.getParams().extra.botSayHelloTextKey
        if (!text.isNullOrEmpty()) {
            cond.put("bot_say_hello_text_key", text)
        }
        context.requireHandlerPlugin.stopPlayback()
        context.getStateManager().markSpeechDetected()
        context.getAbility()?.sendSignal(VuiCmd.CommonSignalType.TRIGGER_HELLO, cond)
    }


    /**
     * Returns null for a null scene. putOpt skips a null key or waiting time, so the object can
     * come back empty.
     */
    private fun sceneToJson(scene: SceneModel?): JSONObject? {
        if (scene == null) {
            return null
        }
        return JSONObject().apply {
            putOpt("sami_scene_type", scene.key)
            putOpt("sami_listening_waiting_time", scene.listenWaitingTime)
        }
    }

    /**
     * Kept in a field so onRelease removes the same lambda instance that onStart added; a freshly
     * written lambda would be a different object.
     */
    private val subtitleListener: (TtsSubtitleData) -> Unit = {
        HippoCallLogger.instance.info(tag, "[subtitleListener] subtitleData=$it")
        handler.onSubtitle(it)
    }

    /**
     * Each registration is skipped without error when the plugin or its player is absent, through
     * the safe calls.
     */
    override fun onStart() {
        super.onStart()
        HippoCallLogger.instance.info(tag, "[onStart] called with: context = $context")
        context.getPluginOrNull(SubtitleListenerRegistry::class.java)?.addSubtitleListener(subtitleListener)
        context.getPluginOrNull(CallPlayerController::class.java)?.getPlayer()?.addListener(this)
    }

    override fun onInterrupt() {
        HippoCallLogger.instance.info(tag, "[onInterrupt] called with: context = $context")
        handler.onReleased()
    }

    /**
     * Undoes what onStart registered, using the same subtitleListener field and this as the player
     * listener.
     */
    override fun onRelease() {
        HippoCallLogger.instance.info(tag, "[onRelease] called with: context = $context")
        handler.onInterrupted()
        context.getPluginOrNull(SubtitleListenerRegistry::class.java)?.removeSubtitleListener(subtitleListener)
        context.getPluginOrNull(CallPlayerController::class.java)?.getPlayer()?.removeListener(this)
    }

    /**
     * Each status goes to onSessionStateChanged first. DISCONNECT then also calls handler.onStart,
     * and CONNECTED calls handler.onNotify with a null trace id. Other statuses get only the first
     * call.
     */
    override fun createTertiaryAbility(): ConnectionStateListener {
        return object : ConnectionStateListener {
            override fun getName(): String = tag
            override fun onConnectionStateChanged(status: SessionState) {
                HippoCallLogger.instance.info(tag, "onConnectionStateChanged() called with: status = $status")
                handler.onSessionStateChanged(status)
                when(status) {
                    SessionState.DISCONNECT -> handler.onStart()
                    SessionState.CONNECTED -> handler.onNotify(null, false)
                    else -> {}
                }
            }
        }
    }

    /**
     * Overwritten on every switchScene call, including with null, and read when a
     * SceneSwitchedEvent arrives.
     */
    var clickTraceId: Int? = null

    /**
     * Every event reaches handler.onEvent before the type-specific dispatch below. lastText
     * belongs to this listener object and holds the asrTaskId of the latest QueryBeginEvent, or an
     * empty string when that id was null.
     */
    override fun createPrimaryAbility(): LLMSessionListener {

        return object : LLMSessionListener() {
            override fun getName(): String = tag

            private var lastText: String = ""

            override fun onReceiveEvent(event: LLMSessionListener.LLMSessionEvent) {
                handler.onEvent(event)
                when (event) {
                    is QueryBeginEvent -> {
                        handler.onReleased()
                        // run passes asrTaskId through unchanged, so onTextReceived can receive
                        // null while lastText stores an empty string.
                        event.asrTaskId.run { handler.onTextReceived(this) }
                        lastText = event.asrTaskId ?: ""
                    }
                    is QueryUpdateEvent -> {
                        event.asrResultInfo?.run {
                            // Fall back to the last query text when the ASR task id is missing
                            val id = this.asrTaskId?.takeIf { it.isNotEmpty() } ?: lastText
                            // Example: after a begin event with id abc, an update whose asrTaskId
                            // is empty is reported with abc. The semantic_integrity_seg value is
                            // read from extra and can be null.
                            handler.onAsrResult(this.isInterim, this.text, this.extra?.get("semantic_integrity_seg"), id)
                        }
                    }
                    is QueryEndEvent -> handler.onMuteToggled()
                    is ChildReplyEvent -> {
                        // Child replies that are not sentence updates are ignored.
                        if (event.isSentenceUpdate()) {
                            handler.onStopped()
                        }
                    }
                    is SceneSwitchedEvent -> {
                        handler.onNotify(clickTraceId, false)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Listening after Speaking emits 1, and Listening after any other state emits 2. Waiting emits
     * 2 unless skipWaitingState is set, in which case nothing is emitted. Every other state emits
     * 3. tryEmit never suspends, and the flow replays the latest value to new collectors.
     */
    override fun createMajorStateListener(): CallStateController.StateObserver {
        return object : CallStateController.StateObserver {
            override fun onStateChanged(prev: MajorState, current: MajorState) {
                handler.onMajorStateChanged(prev, current)
                when (current) {
                    is MajorState.ListeningState -> {
                        if (prev is MajorState.SpeakingState) {
                            stateFlow.tryEmit(1)
                        } else {
                            stateFlow.tryEmit(2)
                        }
                    }

                    is MajorState.WaitingState -> {
                        if (!context.getParams().skipWaitingState) {
                            stateFlow.tryEmit(2)
                        }
                    }
                    else -> stateFlow.tryEmit(3)
                }
            }
        }
    }

    /**
     * addListener and removeListener delegate to this dispatcher, and every forward in this class
     * goes through it.
     */
    val handler = CallEventDispatcher()

    fun addListener(listener: CallListener) {
        handler.addListener(listener)
    }

    fun removeListener(listener: CallListener) {
        handler.removeListener(listener)
    }

    override fun onAudioWritten(audio: ByteArray) {
    }

    override fun onAudioData(audio: ByteArray) {
    }

    override fun onStatusChanged(data: PlayQueueData.Play) {
        // Only the section id of the reported play item is passed on.
        handler.onSectionSelected(data.sectionId)
    }

    override fun onPlayStart() {
    }

    override fun onPause() {
    }

    override fun onStop() {
    }

    override fun onResume() {
    }

    override fun onFinish() {
        // Playback finishing is forwarded as handler.onRetry; the empty player callbacks around
        // this one forward nothing.
        handler.onRetry()
    }

    override fun onMuteChanged(muted: Boolean) {
    }

    override fun onError() {
    }
}
