/*
 * Drives a hold-to-speak gesture on a plain view and the recording behind it. The entry's touch
 * listener adds a temporary hint panel to the window's content frame, removes it again, and
 * reports press, send or cancel to the IVoiceLongPressListener. startRecord, stopRecord and
 * cancelRecord act on the kit kept under the uuid they are given. startRecord also stores that
 * uuid, and later release and cancel reports carry it. cancelRecord marks the uuid in cancelSet,
 * which the ASR callback receives by weak reference.
 */
package com.bytedance.edu.tutor.im.voice

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.permission.PermissionCallback
import com.bytedance.edu.tutor.permission.PermissionUtils
import com.bytedance.edu.tutor.tools.ActivityFinder
import com.bytedance.edu.tutor.voice.AsrExtraParam
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.edu.tutor.voice.VoiceAsrDelegate
import com.bytedance.edu.tutor.voice.input.IMASRCallback
import com.bytedance.edu.tutor.voice.input.IVoiceLongPressListener
import com.bytedance.edu.tutor.voice.input.VoiceLongPressInputView
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.dialog.TutorAlertColor
import com.edu.tutor.guix.dialog.TutorAlertStyle
import java.lang.ref.WeakReference

/**
 * Hold-to-speak on an entry view of a page without the chat input bar. Pressing the entry opens the
 * voice panel over it and tells the listener, which starts the recording; releasing on the entry
 * hands the recording to recognition, releasing off it cancels. Results reach the listener under
 * the recording's uuid, as in the chat's long-press input.
 */
class VoiceInputHelper(private val context: Context) {
    /**
     * The microphone permission is checked on every press; without it the press shows no panel.
     */
    private val permission = arrayOf(Manifest.permission.RECORD_AUDIO)

    /** Whether the panel offers typing too; this panel takes voice only. */
    var enableTextInput = true

    /** The panel's height and its distance above the bottom of the page content, in px. */
    var entryHeight = 0
    /**
     * With entryHeight at 0 or below, the panel wraps its text; with bottomOffset 0, it sits on
     * the bottom edge of the content.
     */
    var bottomOffset = 0

    private var listener: IVoiceLongPressListener? = null
    /**
     * Uuids passed to cancelRecord; this class only adds to the set and never removes from it.
     */
    private val cancelSet = mutableSetOf<String>()
    /**
     * Uuid of the latest startRecord; it stays empty until a recording has been started.
     */
    private var currentUuid = ""
    /**
     * The hint view while a press is in progress; null means there is no press to end.
     */
    private var panel: View? = null

    fun setListener(listener: IVoiceLongPressListener) {
        this.listener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    fun bindEntryView(view: View) {
        view.setOnTouchListener { entry, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> press(entry)
                // A release only counts after a press that showed the panel, so a press without
                // permission or without a content frame reports nothing when it ends.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (panel != null) {
                    dismissPanel()
                    // Only an UP inside the entry's own bounds sends; an ACTION_CANCEL or a lift
                    // outside cancels. For example, on a 200×80 entry, an UP at (150, -10) is
                    // above the entry and cancels.
                    val onEntry = event.actionMasked == MotionEvent.ACTION_UP &&
                        event.x in 0f..entry.width.toFloat() && event.y in 0f..entry.height.toFloat()
                    if (onEntry) listener?.onActionUp(currentUuid) else listener?.onActionCancel(currentUuid)
                }
            }
            // Consuming every event keeps the gesture on the entry, so the entry also receives the
            // UP or CANCEL that follows the DOWN.
            true
        }
    }

    fun startRecord(uuid: String, conversationId: String) {
        currentUuid = uuid
        // The ASR callback holds the cancel set and the listener only weakly, and gets no input
        // view and no extra action.
        val callback = IMASRCallback(
            WeakReference(cancelSet),
            WeakReference(listener),
            WeakReference<VoiceLongPressInputView>(null),
            WeakReference<(() -> Unit)?>(null)
        )
        // The kit is created with audio on and started at once under the given uuid.
        IMVoicePlayUtils.createRecord(uuid, callback, AsrExtraParam().apply {
            conId = conversationId
            useAudio = true
        }).start()
    }

    /**
     * Only a live ASR kit under this uuid is stopped; an unknown uuid, or a kit of another type,
     * does nothing.
     */
    fun stopRecord(uuid: String) {
        (IMVoicePlayUtils.getAliveKit(uuid) as? VoiceAsrDelegate)?.stop(true)
    }

    fun cancelRecord(uuid: String) {
        // The uuid is marked as cancelled even when no live kit is found.
        cancelSet.add(uuid)
        (IMVoicePlayUtils.getAliveKit(uuid) as? VoiceAsrDelegate)?.cancel()
    }

    private fun press(entry: View) {
        // With permission, the panel is shown before the listener hears of the press.
        if (PermissionUtils.hasPermissions(context, permission)) {
            showPanel(entry)
            listener?.onActionPress()
            return
        }
        // Without permission, the request is made and this press ends with no panel.
        PermissionUtils.requestPermission(context, permission, context.getString(R.string.voice_input_mic_permission_title),
            context.getString(R.string.voice_input_mic_permission_message), object : PermissionCallback {
                // Granting starts nothing; the user presses again to speak.
                override fun success() {}

                override fun fail(denies: Array<String>) {
                    // With no activity to host the alert, a denial shows nothing and reports
                    // nothing.
                    val activity = ActivityFinder.findActivity(context) ?: return
                    val alert = TutorAlert(activity, TutorAlertStyle.Normal, TutorAlertColor.Normal)
                    alert.setTitle(context.getString(R.string.voice_input_mic_permission_title))
                    // Set by the settings action so that the dismissal which follows it is not
                    // also reported as a permission cancel.
                    var toSettings = false
                    alert.setOkAction(AlertAction(title = context.getString(R.string.voice_input_to_settings), onClick = {
                        toSettings = true
                        PermissionUtils.openSettings(activity)
                        listener?.gotToSettings()
                    }))
                    alert.setCancelAction(AlertAction(context.getString(R.string.voice_input_not_now)))
                    // Any dismissal that did not go through settings, "not now" included, is
                    // reported as declining.
                    alert.addOnDismissListener { if (!toSettings) listener?.cancelPermission() }
                    alert.show()
                    // The popup is reported only after the alert is shown.
                    listener?.noPermissionShow()
                }
            })
    }

    private fun showPanel(entry: View) {
        // If the root's content view is not a FrameLayout, no panel is added and panel stays null,
        // so the release is ignored.
        val content = entry.rootView.findViewById<View>(android.R.id.content) as? FrameLayout ?: return
        val hint = TextView(context).apply {
            setText(R.string.voice_input_release_to_send)
            gravity = Gravity.CENTER
            setTextColor(0xFFFFFFFF.toInt())
            setBackgroundColor(0xE61F3A73.toInt())
        }
        // A positive entryHeight gives the panel that fixed height; otherwise the panel wraps the
        // hint.
        val height = if (entryHeight > 0) entryHeight else ViewGroup.LayoutParams.WRAP_CONTENT
        content.addView(hint, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM).apply {
            bottomMargin = bottomOffset
        })
        panel = hint
    }

    private fun dismissPanel() {
        // The hint is removed from whichever parent holds it, and clearing panel makes later
        // releases count only after another press.
        panel?.let { (it.parent as? ViewGroup)?.removeView(it) }
        panel = null
    }
}
