/*
 * Drives a realtime LLM voice call: each public action passes the CallConfig currently held by
 * runtimeData to RealtimeCallLlmController and logs the step. start and stop also record connect
 * and end tracking events, with the call duration measured between them. A CustomCallPlugin is
 * created in the controller's plugin installer callback and kept, and scene switches and listener
 * registration go through it.
 */
package com.bytedance.edu.tutor.call

import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.call.a.CallControl
import com.bytedance.edu.tutor.call.a.CallListener
import com.bytedance.edu.tutor.call.config.HippoCallLogger
import com.bytedance.edu.tutor.call.custom.CustomCallPlugin
import com.bytedance.edu.tutor.call.deps.RealTimeTraceSpan
import com.bytedance.edu.tutor.call.params.RealtimeRuntimeData
import com.valreria.audio.call.CallConfig
import com.valreria.audio.call.RealtimeCallLlmController
import com.valreria.audio.call.SceneModel
import com.valreria.audio.call.session.DefaultCallSession
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import java.util.UUID

class FlowCallController(
  private val scope: CoroutineScope?,
  private val runtimeData: RealtimeRuntimeData
) : CallControl {

  /**
   * Assigned only inside the installer callback given to callEngine. Until that callback runs it
   * stays null, so notifyEvent, onEvent and removeListener silently do nothing.
   */
  private var engine: CustomCallPlugin? = null
  /**
   * Set by start and read by stop to compute the duration. retry does not reset it, so after a
   * retry the duration still counts from the last start.
   */
  private var startTimeMillis: Long = 0

  private var callEngine = RealtimeCallLlmController(
    DefaultCallSession(),
    RealTimeTraceSpan(), { scope })
  { pluginHost, pluginInstaller ->
    val processor = CustomCallPlugin(pluginHost)
    pluginInstaller.installPlugin(processor)
    this@FlowCallController.engine = processor
  }

  /**
   * Read fresh on every call, so each action uses whatever callParam runtimeData holds at that
   * moment.
   */
  private fun currentCall(): CallConfig {
    return runtimeData.callParam
  }

  fun notifyEvent(sceneModel: SceneModel?, dryAsr: Boolean, silenceDelay: Int?) {
    engine?.switchScene(sceneModel, dryAsr, silenceDelay)
  }

  override fun onEvent(listener: CallListener) {
    engine?.addListener(listener)
  }

  override fun removeListener(listener: CallListener) {
    engine?.removeListener(listener)
  }


  private val tag: String = "FlowCallController"

  fun start() {
    HippoCallLogger.instance.info(tag, "[start]")
    try {
      callEngine.start(currentCall())
    } catch (e: Exception) {
      HippoCallLogger.instance.error(tag, "start error: ${e.message}")
    }
    // Runs even when the engine start threw and was only logged, so timing begins and the connect
    // event is tracked regardless.
    startTimeMillis = System.currentTimeMillis()
    val jsonObject = JSONObject()
    jsonObject.put("callID", currentCall().appId)
    TutorEventTracker.trackEvent("voice_call_connect", jsonObject)
  }

  fun retry() {
    HippoCallLogger.instance.info(tag, "[retry]")
    val asrConfig = currentCall().asrConfig
    val taskId = UUID.randomUUID().toString()
    // A new random task id is written into the shared asrConfig on every retry, before restart
    // reads the config.
    asrConfig.taskId = taskId
    // Unlike start, stop and release, this call is not wrapped in try/catch, so its exceptions
    // reach the caller.
    callEngine.restart(currentCall())
    val jsonObject = JSONObject()
    jsonObject.put("callID", currentCall().appId)
    TutorEventTracker.trackEvent("voice_call_connect", jsonObject)
  }

  fun stop() {
    HippoCallLogger.instance.info(tag, "[stop]")
    try {
      callEngine.stop(currentCall())
    } catch (e: Exception) {
      HippoCallLogger.instance.error(tag, "stop error: ${e.message}")
    }
    val jsonObject = JSONObject()
    jsonObject.put("callID", currentCall().appId)
    jsonObject.put("failed", 0)
    // Example: a start at 1,000 ms and a stop at 61,000 ms gives 60,000. If start was never called
    // the base is 0, so the value equals the current epoch time.
    jsonObject.put("duration", System.currentTimeMillis() - startTimeMillis)
    TutorEventTracker.trackEvent("voice_call_end", jsonObject)
  }

  fun release() {
    HippoCallLogger.instance.info(tag, "[release]")
    try {
      callEngine.release()
    } catch (e: Exception) {
      HippoCallLogger.instance.error(tag, "stop error: ${e.message}")
    }
  }

  fun interrupt() {
    HippoCallLogger.instance.info(tag, "[interrupt]")
    callEngine.pause(currentCall())
  }

  fun mute() {
    HippoCallLogger.instance.info(tag, "[mute]")
    callEngine.mute(currentCall())
  }

  fun unMute() {
    HippoCallLogger.instance.info(tag, "[unMute]")
    callEngine.unmute(currentCall())
  }

  override val isMuted: Boolean
    get() = callEngine.muted.also {
      HippoCallLogger.instance.info(tag, "[isMuted] isMuted=$it")
    }
}
