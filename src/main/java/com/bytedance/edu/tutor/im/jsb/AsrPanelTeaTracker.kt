/*
 * Reports voice panel button clicks as "click_button" events through TutorEventTracker, each
 * tagged with a button_type and tied to the bridge's owner activity. Each tracked handler copies
 * the caller's teaParams from the open request into a fresh JSONObject before adding button_type,
 * so the request's map is never changed by a click. The panel callbacks that track nothing are
 * left empty.
 */
package com.bytedance.edu.tutor.im.jsb

import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.voice.dialog.VoiceEditInputDialog
import com.bytedance.edu.tutor.xbridge.idl.event.AsrPanelCloseJSBEvent
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsOpenAsrPanelMethodIDL
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import org.json.JSONObject

class AsrPanelTeaTracker(
    private val params: AbsOpenAsrPanelMethodIDL.OpenAsrPanelParamModel,
    private val bridgeContext: BridgeContext
) : VoiceEditInputDialog.IVoiceEditTracker {
    override fun closeIconClick() {
        // When teaParams is null, an empty map is used, so the event carries only button_type.
        val teaParams = JSONObject(
            params.teaParams ?: hashMapOf<String, String>()
        )
        // The close icon is reported as speak_release. Pause, resume and send use speak_pause,
        // speak_continue and speak_send.
        teaParams.put("button_type", "speak_release")
        TutorEventTracker.trackEvent(
            "click_button", teaParams, context = bridgeContext.ownerActivity
        )
    }

    /**
     * Taps outside, the pop display, record start, permission cancel and the settings callback
     * record no event.
     */
    override fun onClickOutArea() {
    }

    override fun pauseRecordClick() {
        val teaParams = JSONObject(
            params.teaParams ?: hashMapOf<String, String>()
        )
        teaParams.put("button_type", "speak_pause")
        TutorEventTracker.trackEvent(
            "click_button", teaParams, context = bridgeContext.ownerActivity
        )
    }

    override fun resumeRecordClick() {
        val teaParams = JSONObject(
            params.teaParams ?: hashMapOf<String, String>()
        )
        teaParams.put("button_type", "speak_continue")
        TutorEventTracker.trackEvent(
            "click_button", teaParams, context = bridgeContext.ownerActivity
        )
    }

    override fun showPop() {
    }

    override fun showStartRecord() {
    }

    override fun sendBtClick(pointJson: String) {
        val teaParams = JSONObject(
            params.teaParams ?: hashMapOf<String, String>()
        )
        teaParams.put("button_type", "speak_send")
        TutorEventTracker.trackEvent(
            "click_button", teaParams, context = bridgeContext.ownerActivity
        )
    }

    override fun cancelPermission() {
    }

    override fun gotToSettings() {
    }

    /**
     * With no permission, no tracking event is sent. Instead a CLOSE event with empty text is
     * sent, so the page is told the panel ended.
     */
    override fun noPermissionShow() {
        //无语音权限
        AsrPanelCloseJSBEvent(
            "",
            AsrPanelCloseJSBEvent.Type.CLOSE.value
        ).send()
    }
}
