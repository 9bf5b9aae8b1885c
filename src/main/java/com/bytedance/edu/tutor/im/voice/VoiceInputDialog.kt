/*
 * Wraps the voice editing dialog so a caller deals with two small interfaces instead of its
 * callbacks. setTextListener sends both plain sent text and sent recordings to one
 * VoiceTextListener, and setTrackListener turns the dialog's tracker events into TrackListener
 * steps. Each setter replaces the dialog's whole callback or tracker object, so calling it again
 * drops the earlier listener.
 */
package com.bytedance.edu.tutor.im.voice

import android.content.Context
import android.view.MotionEvent
import com.bytedance.edu.tutor.voice.dialog.UserInputState
import com.bytedance.edu.tutor.im.text.VoiceTextListener
import com.bytedance.edu.tutor.voice.dialog.IInputDialogCallback
import com.bytedance.edu.tutor.voice.dialog.VoiceEditInputDialog

/**
 * Speech input for a text field: the voice editing dialog, whose sent text goes to the text
 * listener and whose steps go to the track listener.
 */
class VoiceInputDialog(context: Context) {
    /**
     * One method per step of a voice session; setTrackListener calls them from the dialog's
     * tracker.
     */
    interface TrackListener {
        fun onSpeakPause()
        fun onSpeakContinue()
        fun onSpeakCancel()
        fun onSpeakSend()
        fun onPopupShow()
        fun onMicPermissionPopupShow()
        fun onMicPermissionToSettings()
        fun onMicPermissionNotNow()
        fun onSpeakToastShow()
    }

    private val dialog = VoiceEditInputDialog(context)

    fun setTextListener(listener: VoiceTextListener) {
        dialog.setCallBack(object : IInputDialogCallback {
            // Panel, dismiss, voice switch, blank-touch and input-state events are not passed on.
            override fun panelShow(type: Int, value: Int) {}
            override fun dismiss(sequence: CharSequence) {}
            override fun switchVoice() {}
            override fun touchBlank(event: MotionEvent) {}
            // Text sent without a recording reaches the listener with an empty path.
            override fun sendMsg(msg: String, b: Boolean?) = listener.onVoiceText(msg, "")
            // A sent recording passes its local path along with the recognized text.
            override fun sendVoice(msg: String, localurl: String) = listener.onVoiceText(msg, localurl)
            override fun getInputState(state: UserInputState) {}
        })
    }

    fun setTrackListener(listener: TrackListener) {
        dialog.voiceInputTracker = object : VoiceEditInputDialog.IVoiceEditTracker {
            // Outside taps have no track step and are dropped.
            override fun onClickOutArea() {}
            override fun pauseRecordClick() = listener.onSpeakPause()
            override fun resumeRecordClick() = listener.onSpeakContinue()
            override fun closeIconClick() = listener.onSpeakCancel()
            override fun noPermissionShow() = listener.onMicPermissionPopupShow()
            override fun showPop() = listener.onPopupShow()
            override fun gotToSettings() = listener.onMicPermissionToSettings()
            // Only the fact of sending is tracked; the text itself is not handed to the track
            // listener.
            override fun sendBtClick(text: String) = listener.onSpeakSend()
            override fun cancelPermission() = listener.onMicPermissionNotNow()
            // The start-record prompt is not tracked either.
            override fun showStartRecord() {}
        }
    }

    fun showDialog() = dialog.show()
}
