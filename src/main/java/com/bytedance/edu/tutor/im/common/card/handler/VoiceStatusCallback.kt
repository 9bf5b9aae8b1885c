/*
 * VoiceStatusCallback receives playback callbacks for TTS streams keyed by UUID and turns each one
 * into view model updates. Each callback publishes a VoiceStateChange to voiceStateChange. That
 * object carries the interface name, the reflected method with the same name, and the call's
 * arguments. Most callbacks also post PLAYING or STOP to voicePlayStatusData and report to the
 * tracker or monitor. finishPlayStatus, stopStatus, playBroken and err each drop the UUID from
 * delegateKits and ttsDelegates. All work goes through handler.viewModel, so every callback does
 * nothing while it is null.
 */
package com.bytedance.edu.tutor.im.common.card.handler

import android.text.TextUtils
import com.bytedance.edu.tutor.im.common.util.AIVoicePlayStatus
import com.bytedance.edu.tutor.im.common.util.VoiceStateChange
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.voice.VoiceCallback
import java.lang.reflect.Method

// Forwards every voice callback to observers as a reflective state change and keeps the view model's delegates in sync
class VoiceStatusCallback(private val handler: CommonCardEventHandler) : VoiceCallback {

    /**
     * If the class has no simple name, this falls back to an empty string.
     */
    val interfaceName: String = VoiceCallback::class.simpleName ?: ""

    /**
     * This is read once per instance and holds only the methods declared directly on
     * VoiceCallback.
     */
    val methods: Array<Method> = VoiceCallback::class.java.declaredMethods

    /**
     * Matching is by name only, so for overloaded names the first entry in reflection order wins;
     * an unknown name gives null.
     */
    fun findMethod(name: String): Method? {
        return methods.firstOrNull { TextUtils.equals(name, it.name) }
    }

    override fun loadStatus(uuid: String) {
        handler.viewModel?.voiceStateChange?.value = VoiceStateChange(uuid, interfaceName, findMethod("loadStatus"), arrayOf(uuid))
    }

    override fun startStatus(uuid: String) {
        val stateChange = VoiceStateChange(uuid, interfaceName, findMethod("startStatus"), arrayOf(uuid))
        // The true flag marks a play start. isHead reports whether this UUID is first in the
        // auto-speech queue, and it is false when there is no queue.
        handler.viewModel?.chatTracker?.trackAudioPlayStatus(uuid, true, handler.viewModel?.autoSpeechQueue?.isHead(uuid) ?: false)
        handler.viewModel?.chatMonitor?.reportTtsPlay(uuid)
        handler.viewModel?.voiceStateChange?.value = stateChange
        handler.viewModel?.voicePlayStatusData?.postValue(AIVoicePlayStatus.PLAYING)
    }

    override fun finishPlayStatus(path: String, uuid: String) {
        handler.viewModel?.voiceStateChange?.value = VoiceStateChange(uuid, interfaceName, findMethod("finishPlayStatus"), arrayOf(path, uuid))
        handler.viewModel?.voicePlayStatusData?.postValue(AIVoicePlayStatus.STOP)
        handler.viewModel?.chatTracker?.trackAudioPlayFinish(uuid)
        // After a natural finish, the next queued item, if there is one, is posted to
        // textEventData, which chains automatic speech.
        handler.viewModel?.autoSpeechQueue?.pollNext()?.let {
            handler.viewModel?.textEventData?.postValue(it)
        }
        handler.viewModel?.delegateKits?.remove(uuid)
        handler.viewModel?.ttsDelegates?.remove(uuid)
    }

    override fun stopStatus(path: String, uuid: String) {
        handler.viewModel?.voiceStateChange?.value = VoiceStateChange(uuid, interfaceName, findMethod("stopStatus"), arrayOf(path, uuid))
        handler.viewModel?.voicePlayStatusData?.postValue(AIVoicePlayStatus.STOP)
        // A stop clears the auto-speech queue instead of advancing it, so no queued item plays
        // after a manual stop.
        handler.viewModel?.autoSpeechQueue?.clear()
        handler.viewModel?.delegateKits?.remove(uuid)
        handler.viewModel?.ttsDelegates?.remove(uuid)
    }

    override fun pause(uuid: String) {
        handler.viewModel?.voiceStateChange?.value = VoiceStateChange(uuid, interfaceName, findMethod("pause"), arrayOf(uuid))
        // A pause posts STOP and resume posts PLAYING, so voicePlayStatusData alone cannot tell
        // a pause from a stop.
        handler.viewModel?.voicePlayStatusData?.postValue(AIVoicePlayStatus.STOP)
    }

    override fun resume(uuid: String) {
        handler.viewModel?.voiceStateChange?.value = VoiceStateChange(uuid, interfaceName, findMethod("resume"), arrayOf(uuid))
        handler.viewModel?.voicePlayStatusData?.postValue(AIVoicePlayStatus.PLAYING)
    }


    override fun playBroken(uuid: String) {
        handler.viewModel?.voiceStateChange?.value = VoiceStateChange(uuid, interfaceName, findMethod("playBroken"), arrayOf(uuid))
        Logger2.debug("CommonCardHandler", "playBroken：$uuid")
        // Both streams are looked up and stopped before their map entries are removed; removing
        // first would lose the references.
        handler.viewModel?.ttsDelegates?.get(uuid)?.stop(true)
        handler.viewModel?.delegateKits?.get(uuid)?.stop(true)
        handler.viewModel?.delegateKits?.remove(uuid)
        handler.viewModel?.ttsDelegates?.remove(uuid)
    }

    override fun err(message: String?, err: Int?, uuid: String, path: String) {
        // Null message and code become "" and 0, so the argument array holds no nulls and keeps
        // err's parameter order.
        val stateChange = VoiceStateChange(uuid, interfaceName, findMethod("err"), arrayOf(message
                ?: "", err ?: 0, uuid, path))
        // The false flag records the failed play in the same tracking call that startStatus uses
        // with true.
        handler.viewModel?.chatTracker?.trackAudioPlayStatus(uuid, false, handler.viewModel?.autoSpeechQueue?.isHead(uuid) ?: false)
        handler.viewModel?.chatMonitor?.reportTtsError(uuid, err ?: 0, message ?: "")
        handler.viewModel?.voiceStateChange?.value = stateChange
        handler.viewModel?.delegateKits?.remove(uuid)
        handler.viewModel?.ttsDelegates?.remove(uuid)
    }

}
