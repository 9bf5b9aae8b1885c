/*
 * Relays speech-recognition events to a long-press voice listener and its input view. Every
 * collaborator is held through a weak reference, so this callback does not keep any of them alive.
 * Errors and final results are dropped for any uuid in the cancel set. Otherwise errors split into
 * empty-result and error-result calls, and final text goes to onFinalResult. Volume changes drive
 * the view's voice state while it is showing.
 */
package com.bytedance.edu.tutor.voice.input

import com.bytedance.edu.tutor.voice.VoiceASRCallback
import com.ss.android.agilelogger.ALog
import java.lang.ref.WeakReference

class IMASRCallback(
    cancelSetRef: WeakReference<Set<String>>,
    listenerRef: WeakReference<IVoiceLongPressListener>,
    voiceViewRef: WeakReference<VoiceLongPressInputView>,
    errorCallbackRef: WeakReference<(() -> Unit)?>
) : VoiceASRCallback() {

    private val cancelSetRef: WeakReference<Set<String>> = cancelSetRef
    private val listenerRef: WeakReference<IVoiceLongPressListener> = listenerRef
    private val voiceViewRef: WeakReference<VoiceLongPressInputView> = voiceViewRef
    private val errorCallbackRef: WeakReference<(() -> Unit)?> = errorCallbackRef

    override fun timeOut() {
    }

    override fun loadStatus(uuid: String) {
    }

    override fun startEngine() {
    }

    override fun finishPlayStatus(path: String, uuid: String) {
    }

    override fun playBroken(uuid: String) {
    }

    override fun stopStatus(path: String, uuid: String) {
    }

    override fun startStatus(uuid: String) {
    }

    /**
     * All four references are read up front and may be null after collection, so each use is
     * null-checked. A cancelled uuid returns before logging, so it produces no listener call.
     */
    override fun err(e: String?, code: Int?, uuid: String, path: String) {
        val set = this.cancelSetRef.get()
        val listener = this.listenerRef.get()
        val voiceView: VoiceLongPressInputView? = this.voiceViewRef.get()
        val errorCallback = this.errorCallbackRef.get()
        if (set != null && set.contains(uuid)) {
            return
        }
        ALog.e("ASRInputManager", "code: " + code + " err: " + e + " uuid: " + uuid + " voiceView_uuid:" + voiceView?.uuid + " isShowing:" + voiceView?.isShowing())
        // Codes 1012 and 1013 go to onEmptyResult; every other code, null included, goes to
        // onErrorResult.
        if (code == 1012 || code == 1013) {
            listener?.onEmptyResult(uuid)
        } else {
            listener?.onErrorResult(uuid, path)
        }

        // The error callback fires only for the session the showing view belongs to, so an error
        // from an older uuid leaves the current view alone.
        if (voiceView?.isShowing() == true && uuid == voiceView.uuid) {
            errorCallback?.invoke()
        }
    }

    override fun receiveText(data: String) {
        ALog.i("ASRInputManager", "receiveText: $data")
    }

    override fun finalResult(text: String, path: String, uuid: String) {
        ALog.i("ASRInputManager", "finalResult: " + text + " uuid: " + uuid)
        val set = this.cancelSetRef.get()
        val listener = this.listenerRef.get()
        val voiceView: VoiceLongPressInputView? = this.voiceViewRef.get()
        // This runs before the cancel-set check, so the animation stops even for a cancelled uuid.
        if (voiceView != null) {
            voiceView.cancelAnimation()
        }
        if (set != null && set.contains(uuid)) {
            return
        }
        if (listener != null) {
            listener.onFinalResult(text, path, uuid)
        }
    }

    override fun volumeChange(value: Double) {
        ALog.d("ASRInputManager", "voice value: $value")
        val voiceView: VoiceLongPressInputView? = this.voiceViewRef.get()
        if (voiceView != null && voiceView.isShowing()) {
            // Volume above 0.02 counts as voice: 0.05 sets true, 0.01 sets false.
            voiceView.setVoiceState(value > 0.02)
        }
    }
}
