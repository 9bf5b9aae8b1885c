/*
 * Runs the audio side of a live tutoring screen: press-and-hold voice input, speech-rate changes
 * and low-volume warnings, all sent through the inherited dataSource's state and actions. Agents
 * register a block that gives a PauseLocation, and the first activated agent in registration order
 * decides where playback pauses; without a location neither a speed change nor voice input
 * proceeds. A hold starts in onUserAsrStart, which stores a new uuid and the active RTC
 * connection, and ends in onUserAsrEnd or onUserAsrCancel, which hand both back. A volume listener
 * added at construction is removed in onDestroy.
 */
package com.bytedance.edu.tutor.live.controller

import android.Manifest
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.live.agent.BaseAgent
import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.live.util.LiveTutorStorage
import com.bytedance.edu.tutor.permission.PermissionCallback
import com.bytedance.edu.tutor.permission.PermissionUtils
import com.bytedance.edu.tutor.rtc.api.RTCBusinessState
import com.bytedance.edu.tutor.settings.SpeedPair
import com.bytedance.edu.tutor.system.VolumeController
import com.bytedance.edu.tutor.tools.ActivityFinder
import com.bytedance.edu.tutor.tools.DateUtils
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.business.hybrid.support.PermissionHelper
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.dialog.TutorAlertStyle
import com.edu.tutor.guix.toast.ToastManager
import com.valreria.audio.helper.AudioExecutors
import hippo.message.ai_tutor_rtc_protocol.kotlin.ControlReason
import hippo.message.ai_tutor_rtc_protocol.kotlin.PauseLocation
import java.util.UUID

class LiveTutorAudioController: BaseController() {
    /**
     * Set from the start callback of pauseWithUuid; onUserAsrEnd and onUserAsrCancel return at
     * once while it is false, so releasing before the start is confirmed does nothing.
     */
    var isLongPressing = false

    /**
     * Captured when a hold starts and passed back with the uuid when that hold is sent or
     * cancelled.
     */
    private var rtcSession: RTCBusinessState? = null

    /**
     * A new random id for each hold, so the start request and the later notify calls refer to the
     * same hold.
     */
    private var uuid = ""

    /**
     * Keyed by agent, so registering again replaces the block but keeps the agent's first
     * position, because mutableMapOf keeps insertion order.
     */
    private val pauseBlocks = mutableMapOf<BaseAgent<*>, () -> PauseLocation?>()

    var speedChangedCallback: ((SpeedPair) -> Unit)? = null

    var infoAlert: TutorAlert? = null

    /**
     * True only while the system permission request is pending; checkVoiceAlert shows no alert
     * during that time.
     */
    private var alertShowing = false

    /**
     * Posted after a hold is sent; if the reply from notifyUuidStateWithCallback arrives first it
     * removes this runnable, otherwise the tip appears. onSetup also removes it.
     */
    val asrTimeoutRunnable: Runnable = Runnable {
        dataSource?.state?.logInfo("LiveTutorAudioController", "longAsrTimeOut")
        dataSource?.state?.postTip("未识别到内容，请重试")
    }

    private val volumeListener: (Float, Float) -> Unit = { oldVolume, newVolume ->
        if(newVolume >= 0.1f) {
            dataSource?.state?.logInfo("LiveTutorAudioController", "volumeChangeListener newVolume: $newVolume")
            infoAlert?.dismiss()
            TutorLiveManager.getTutorTrackerService()?.trackVolumeAdjust(oldVolume, newVolume)
        }
    }

    init {
        // Paired with removeListener in onDestroy.
        VolumeController.addListener(volumeListener)
    }

    /**
     * True while a speed change is pending: updateSpeed raises the mic flag and its reply, or the
     * next subtitle stream item, lowers it.
     */
    val isSpeedChanging: Boolean
        get() = dataSource?.state?.micEnabled?.value == true

    //调整语速
    fun updateSpeed(oldSpeed: SpeedPair, newSpeed: SpeedPair, speedChangedDone: (SpeedPair) -> Unit) {
        // With no activated agent or a null location, the caller gets oldSpeed back at once and
        // the mic flag is never raised.
        val pauseLocation = findPauseLocation() ?: return speedChangedDone(oldSpeed)
        // Keeps isSpeedChanging true until the pauseAtTime reply lowers the flag again.
        dataSource?.state?.postMicEnabled(true)
        dataSource?.actions?.pauseAtTime(newSpeed.speed.toDouble(), pauseLocation) {
            TutorLiveManager.logError("[LiveTutorAudioController] [updateSpeed] modifyTTSSpeed $it")
            // Listeners are told only on success, and speedChangedDone below gets the old speed
            // back on failure.
            if (it) {
                TutorLiveManager.getTutorTrackerService()?.trackButtonClick("speed", "guided_tutor_frame")
                speedChangedCallback?.invoke(newSpeed)
            }
            dataSource?.state?.postMicEnabled(false)
            speedChangedDone(if (it) newSpeed else oldSpeed)
        }
    }

    //点击按住录音
    fun onUserAsrStart() {
        // With no activity it returns silently; without permission it only asks for it, and a
        // grant does not start this hold, so the user has to press again.
        if (!PermissionUtils.hasPermissions(activity ?: return, arrayOf(Manifest.permission.RECORD_AUDIO))) {
            return requestAudioCapturePermission { }
        }
        // With no pause location nothing starts, and uuid and rtcSession keep the previous hold's
        // values.
        val pauseLocation = findPauseLocation() ?: return
        uuid = UUID.randomUUID().toString()
        rtcSession = dataSource?.state?.getActiveRtcConnection()
        TutorLiveManager.logDebug("[LiveTutorAudioController] [onUserAsrStart] uuid = $uuid, pauseLocation: $pauseLocation")
        dataSource?.actions?.pauseWithUuid(uuid, pauseLocation, {
            TutorLiveManager.logDebug("[LiveTutorAudioController] [onUserAsrStart] start asr $it")
            // A false start result leaves end and cancel as no-ops for this hold.
            isLongPressing = it
        }, { success ->
            if (!success){
                ToastManager.show("麦克风打开失败，请稍后重试")
            }
        })
        // Runs right after the request is issued, whatever the later start or mic results are.
        dismissTipsAction?.invoke()
    }

    //取消按住录音
    fun onUserAsrCancel(pressTime: Long) {
        TutorLiveManager.logDebug("[LiveTutorAudioController] [onUserAsrCancel], client change state to $rtcSession, isLongPressing: $isLongPressing， uuid = $uuid")
        // Makes a second cancel, or a cancel after a send, do nothing.
        if (!isLongPressing) return
        isLongPressing = false
        dataSource?.actions?.notifyUuidState(uuid, rtcSession)
        TutorLiveManager.getTutorTrackerService()?.trackButtonClick("long_press_cancel", "guided_tutor_frame", longPressTime = pressTime)
    }

    //点击按住录音完成
    fun onUserAsrEnd(pressTime: Long) {
        TutorLiveManager.logDebug("[LiveTutorAudioController] [onUserAsrEnd] client change state to $rtcSession, isLongPressing: $isLongPressing, uuid = $uuid")
        if (!isLongPressing) return

        //短按不处理
        val shortPressTimeout = dataSource?.config?.shortPressTimeout ?: 500
        // With the default of 500, a 500 ms press counts as too short and 501 ms is sent. Cancel
        // runs while isLongPressing is still true, so it still notifies the uuid state and clears
        // the flag.
        if (pressTime <= shortPressTimeout) {
            TutorLiveManager.logDebug("[LiveTutorAudioController] [onUserAsrEnd] press too short, ignore")
            dataSource?.state?.postTip("录音过短")

            onUserAsrCancel(pressTime)
            return
        }

        // Cleared before notifying, so a repeated release for the same hold is ignored.
        isLongPressing = false
        dataSource?.actions?.notifyUuidStateWithCallback(uuid, rtcSession) { ret, asrContent ->
            AudioExecutors.mainHandler.removeCallbacks(asrTimeoutRunnable);
            TutorLiveManager.logDebug("[LiveTutorAudioController] [onUserAsrEnd] end asr $ret, asrContent: $asrContent")
            if (asrContent.isEmpty()) {
                dataSource?.state?.postTip("未识别到内容，请重试")
            } else {
                // Non-empty recognised content records the pause reason instead of a tip.
                dataSource?.state?.setPauseReason(ControlReason.PauseContinueButton)
            }

        }
        TutorLiveManager.getTutorTrackerService()?.trackButtonClick("long_press_send", "guided_tutor_frame", longPressTime = pressTime)

        //开启ASR提交超时
        val longAsrSubmitTimeout = dataSource?.config?.longAsrSubmitTimeout ?: 3000
        // The default is 3000 ms when no config value is set.
        AudioExecutors.mainHandler.postDelayed(asrTimeoutRunnable, longAsrSubmitTimeout)
    }

    /**
     * 录音权限申请
     */
    private fun requestAudioCapturePermission(callback: (Boolean) -> Unit) {
        TutorLiveManager.logDebug("[LiveTutorAudioController] [requestAudioCapturePermission]")
        // If no activity can be resolved, the callback gets false and no request is made.
        val activity = ActivityFinder.findActivity(activity) ?: return callback(false)
        if (PermissionUtils.hasPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO))) return callback(true)
        // Set before the request and cleared in both outcomes, so checkVoiceAlert stays quiet
        // while the system prompt may be up.
        alertShowing = true
        PermissionUtils.requestPermissions(
                activity,
                arrayOf(Manifest.permission.RECORD_AUDIO),
                title = "",
                desc = "",
                callback = object: PermissionCallback{
                    override fun success() {
                        TutorLiveManager.logDebug("[LiveTutorAudioController] [requestAudioCapturePermission] true")
                        alertShowing = false
                        callback(true)
                    }

                    override fun fail(denies: Array<String>) {
                        dataSource?.state?.logError("[LiveTutorAudioController] [requestAudioCapturePermission]", denies.toList().toString())
                        alertShowing = false
                        val appName = getService<AppInfoService>()?.getAppCnName()
                        // Each denial also offers a dialog that leads to settings, with the app's
                        // Chinese name in the text.
                        PermissionHelper.showGoToSettingsDialog(activity, "为正常使用功能，请允许$appName"+"使用麦克风")
                        callback(false)
                    }
                }
        )
    }

    private fun disableAsr(){
        dataSource?.actions?.setMicEnabled(false)
    }

    private fun checkAudioPermissionAndRun(callback: ((Boolean) -> Unit)?) {
        // Without an activity it returns and never calls the callback.
        if (!PermissionUtils.hasPermissions(activity ?: return, arrayOf(Manifest.permission.RECORD_AUDIO))) {
            requestAudioCapturePermission {
                dataSource?.actions?.setMicEnabled(it)
                callback?.invoke(it)
            }
        } else {
            // When permission is already held, the mic is enabled and true is reported right away,
            // with no prompt.
            dataSource?.actions?.setMicEnabled(true)
            callback?.invoke(true)
        }
    }


    //开始或停止接收声音，开始时先检查录音权限
    fun setListening(listening: Boolean, callback: ((Boolean) -> Unit)? = null) {
        // Stopping needs no permission check and always reports false.
        if (listening) {
            checkAudioPermissionAndRun(callback)
        } else {
            disableAsr()
            callback?.invoke(false)
        }
    }

    //重置RTC
    fun stopAsr() {
        dataSource?.actions?.resetRtc()
    }

    private fun findPauseLocation(): PauseLocation? {
        // Returns the result of the first activated agent's block, even when that result is null;
        // agents later in the map are not consulted.
        for ((agent, block) in pauseBlocks) {
            if (agent.isActivated()) {
                return block.invoke()
            }
        }
        return null
    }

    fun registerPauseBlock(agent: BaseAgent<*>, block: () -> PauseLocation?) {
        pauseBlocks[agent] = block
    }

    fun unregisterPauseBlock(agent: BaseAgent<*>) {
        pauseBlocks.remove(agent)
    }

    //更改语速回调
    fun setSpeedChangeListener(block: (SpeedPair) -> Unit) {
        speedChangedCallback = block
    }

    //音量静音或过低时弹窗提示，同一天只提示一次（配置可跳过）
    fun checkVoiceAlert() {
        // Skips the check when an alert was recorded today, unless the config flag allows it. The
        // time is stored only when an alert is actually posted.
        if (DateUtils.isSameDay(LiveTutorStorage.getVoiceCheckTime(), System.currentTimeMillis()) && dataSource?.config?.voiceCheckSkipDayLimit != true) {
            TutorLiveManager.logDebug("[LiveTutorAudioController][checkVoiceAlert] same day not show")
            return
        }
        val context = activity
        if (context == null) {
            TutorLiveManager.logError("[LiveTutorAudioController] [checkVoiceAlert] context is null")
            return
        }
        if (alertShowing) {
            TutorLiveManager.logDebug("[LiveTutorAudioController] [checkVoiceAlert] alert showing")
            return
        }
        val volume = VolumeController.getVolume()
        // For example, 0 gives the mute message, 0.05 the low-volume message, and 0.3 returns
        // without storing a check time.
        val message = if (volume == 0f) {
            "手机已静音，请打开音量"
        } else if (volume <= 0.1) {
            "手机音量过低，请调高"
        } else {
            return
        }
        // Built and shown on the main handler; infoAlert is set after show and cleared by the
        // dismiss listener, which the volume listener relies on.
        AudioExecutors.mainHandler.post {
            TutorAlert(context, TutorAlertStyle.Explain).apply {
                setTitle(message)
                setOnDismissListener {
                    TutorLiveManager.logDebug("[LiveTutorAudioController] [showInfoAlert] info alert dismiss: $message")
                    infoAlert = null
                }
                setOnShowListener {
                    TutorLiveManager.logDebug("[LiveTutorAudioController] [showInfoAlert] info alert show: $message")
                    TutorLiveManager.getTutorTrackerService()?.trackItemShow("guided_tutor_frame", message)
                }
                setExplainAction(
                        AlertAction(
                                "知道了",
                                onClick = {
                                    TutorLiveManager.logDebug("[LiveTutorAudioController] [showInfoAlert] info alert click: $message")
                                }
                        )
                )
                show()
                infoAlert = this
            }
        }
        // Stored when the alert is posted, before it is shown on the main thread.
        LiveTutorStorage.setVoiceCheckTime(System.currentTimeMillis())
    }

    override fun onSetup() {
        super.onSetup()
        // Drops any pending ASR timeout and any open alert left from earlier use before the
        // controller is set up again.
        AudioExecutors.mainHandler.removeCallbacks(asrTimeoutRunnable)
        infoAlert?.dismiss()
        infoAlert = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the speed callback, every pause block and the volume listener, so later volume
        // changes no longer reach this controller.
        speedChangedCallback = null
        pauseBlocks.clear()
        VolumeController.removeListener(volumeListener)
    }

    companion object
}
