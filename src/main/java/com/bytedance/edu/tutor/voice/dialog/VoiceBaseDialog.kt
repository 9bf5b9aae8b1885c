/*
 * Runs a bottom-sheet dialog that records speech and turns it into text through a recorder created
 * once per dialog by IMVoicePlayUtils. show starts recording, while stopSpeech and dismiss stop
 * it. The recorder's callbacks forward streamed text, volume, the final result with its audio
 * path, errors and timeouts to abstract hooks that a subclass implements. The active flag gates
 * incoming text, hasStarted makes onStartEngine fire once per show, and isDisminssing keeps
 * dismiss from stopping the recorder a second time. showWithPermission checks or requests the
 * microphone permission before showing and, on refusal, offers a jump to system settings.
 */
package com.bytedance.edu.tutor.voice.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.permission.PermissionCallback
import com.bytedance.edu.tutor.permission.PermissionUtils
import com.bytedance.edu.tutor.report.findTrackable
import com.bytedance.edu.tutor.tools.findActivity
import com.bytedance.edu.tutor.voice.AsrExtraParam
import com.bytedance.edu.tutor.voice.DelegateKit
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.edu.tutor.voice.PlayStatus
import com.bytedance.edu.tutor.voice.VoiceASRCallback
import com.edu.tutor.guix.button.TutorButtonStyle
import com.edu.tutor.guix.dialog.ActionStyle
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.dialog.TutorAlertColor
import com.edu.tutor.guix.dialog.TutorAlertStyle
import com.edu.tutor.guix.dialog.halfscreen.BaseBottomDialog
import com.ss.android.agilelogger.ALog

/**
 * Pad adaptation is switched on in the base dialog's configuration block for every subclass.
 */
abstract class VoiceBaseDialog(context: Context) : BaseBottomDialog(context, {
    enablePadAdapter = true
}) {
    // Every call on this tracker is null-safe, so leaving it unset only disables tracking.
    var voiceInputTracker: IVoiceTracker? = null

    // 执行语音输入
    @Volatile
    var active = true
    private val TAG = "SpeechKit_VoiceBaseDialog"
    var counter: Int = 0
    var finalContent: String? = null
    // Cleared by show, reset and dismiss, and set by the first startEngine callback, so
    // onStartEngine and the start-record tracking run at most once per show.
    var hasStarted = false
    
    // Set only by dismissDialog, which has already stopped the recorder, so dismiss can skip its
    // own stop; show clears it again.
    var isDisminssing = false
    
    var callback: IInputDialogCallback? = null

    /**
     * 监听ASR回调
     */
    private val voiceCallback = object : VoiceASRCallback() {
        // Start, stop, load, playBroken and finishPlayStatus events are ignored; only the final
        // result, text, engine start, error, volume and timeout reach the dialog.
        override fun startStatus(uuid: String) { }

        override fun stopStatus(path: String, uuid: String) { }

        override fun loadStatus(uuid: String) { }

        // The recognized text goes to notifyPath together with the recorded audio path, without
        // checking active.
        override fun finalResult(word: String, path: String, uuid: String) {
            this@VoiceBaseDialog.notifyPath(path, word)
        }

        override fun playBroken(uuid: String) {
        }

        override fun receiveText(data: String) {
            // 如果当前dialog执行隐藏，不做操作
            if (!active) return
            dealText(data)
        }

        override fun startEngine() {
            ALog.i(TAG, "start engine")
            // 保证只执行一次
            if (!hasStarted) {
                this@VoiceBaseDialog.onStartEngine()
                hasStarted = true
                // 语音输入埋点
                voiceInputTracker?.showStartRecord()
            }
        }

        // The error code and path are dropped; only the message and uuid reach errShow.
        override fun err(s: String?, integer: Int?, uuid: String, path: String) {
            errShow(s, uuid)
        }

        override fun volumeChange(d1: Double) {
            dealVolume(d1)
        }

        override fun timeOut() {
            onOverTime()
        }

        override fun finishPlayStatus(path: String, uuid: String) { }

    }

    // By default, any recognition error stops recording and closes the dialog, while keeping the
    // recorder's callback registered.
    open fun errShow(s: String?, uuid: String) {
        dismissDialog(false)
    }

    // Marks the dismissal first so the dismiss override does not stop the recorder again after
    // stopSpeech has; removeCallback is passed straight to the recorder's stop.
    open fun dismissDialog(removeCallback: Boolean) {
        isDisminssing = true
        stopSpeech(removeCallback)
        dismiss()
    }

    open fun reset() {
        hasStarted = false
        ALog.i(TAG, "reset")
    }

    // Clearing active before stopping makes receiveText ignore any text that still arrives
    // afterwards.
    open fun stopSpeech(removeCallback: Boolean = false) {
        Logger2.debug("VoiceBaseDialog", "stopSpeech")
        active = false
        binder.stop(removeCallback)
        ALog.i(TAG,"stopSpeech")
    }

    // Sets active back on before starting, so streamed text from the new session reaches dealText.
    open fun startSpeech() {
        active = true
        binder.start()
        ALog.i(TAG,"startSpeech")
    }

    // Resets the start flag and deactivates the dialog whether it closes through dismissDialog or
    // directly.
    override fun dismiss() {
        Logger2.debug("VoiceBaseDialog", "dismiss")
        reset()
        // Stops the recorder only when it has left INIT and dismissDialog has not already stopped
        // it.
        if (binder.status != PlayStatus.INIT && !isDisminssing) {
            binder.stop(false)
        }
        hasStarted = false
        active = false
        // Exceptions from the base dismiss are swallowed, so the state reset above still stands.
        try {
            super.dismiss()
        } catch (e: Throwable) {
            // ignore
        }
    }

    // Clearing hasStarted lets the next startEngine callback run onStartEngine again for this
    // showing.
    override fun show() {
        hasStarted = false
        super.show()
        // isDisminssing is cleared only after the base show returns, and recording then starts.
        isDisminssing = false
        startSpeech()
        // 语音输入埋点
        voiceInputTracker?.showPop()
    }

    private val scene: String by lazy { findTrackable(findActivity(context))?.getSceneName() ?: "" }

    // Declared after voiceCallback because property initializers run in order; any earlier
    // position would hand the recorder an uninitialized callback. The dialog's toString names the
    // recording, and the cast throws during construction unless createRecord returns a
    // DelegateKit.
    private var binder = IMVoicePlayUtils.createRecord(this.toString(), voiceCallback, AsrExtraParam().apply {
        asrScene = scene
        useAudio = useAudioSdk()
    }) as DelegateKit
    // Called while this base class is being constructed, so an override runs before the subclass's
    // own properties are initialized and must not read them.
    open fun useAudioSdk():Boolean{
        return true
    }

    fun setCallBack(callback: IInputDialogCallback) {
        this.callback = callback
    }

    // These hooks are fed by voiceCallback: dealText gets streamed text only while active,
    // dealVolume gets raw volume, and notifyPath gets the final text with its audio path.
    abstract fun dealText(text: String?)
    abstract fun dealVolume(volume: Double)
    abstract fun notifyPath(path: String, text: String)
    abstract fun onOverTime()
    abstract fun onReachMax(isMax: Boolean)
    abstract fun onStartEngine()

    private val permission = arrayOf(Manifest.permission.RECORD_AUDIO)

    // Shows at once when RECORD_AUDIO is granted; otherwise it requests the permission with an
    // explanatory text and shows only if the request succeeds.
    fun showWithPermission() {
        if (PermissionUtils.hasPermissions(context, permission)) {
            this.show()
        } else {
            PermissionUtils.requestPermissions(context, permission, "麦克风权限使用说明", "用于采集音频以实现语音输入功能", object : PermissionCallback {
                override fun success() {
                    this@VoiceBaseDialog.show()
                }

                @SuppressLint("VisibleForTests")
                override fun fail(denies: Array<String>) {
                    // Without a reachable activity, a refusal shows no alert and records no
                    // tracking.
                    val activity = findActivity(context)

                    if (activity != null) {
                        // Records whether the user chose settings, so the dismiss listener reports
                        // a cancel only when the alert closed some other way.
                        var toSettings = false
                        TutorAlert(activity, TutorAlertStyle.Normal, TutorAlertColor.Normal).apply {
                            setTitle("您尚未开启麦克风权限")
                            setMessage("请开启麦克风权限以通过语音进行输入")
                            setOkAction(AlertAction("去设置", style = ActionStyle(TutorButtonStyle.Warning), onClick = {
                                toSettings = true
                                PermissionUtils.openSettings(activity)
                                voiceInputTracker?.gotToSettings()
                            }))
                            setCancelAction(AlertAction("以后再说"))
                            addOnDismissListener {
                                if (!toSettings) voiceInputTracker?.cancelPermission()
                            }
                        }.show()
                        voiceInputTracker?.noPermissionShow()
                    }
                }

                // Defers to the interface's default reporting.
                override fun onReport(status: Boolean) {
                    super<PermissionCallback>.onReport(status)
                }
            })
        }
    }

    companion object

    /**
     * 语音输入埋点
     */
    interface IVoiceTracker {
        // 关闭
        fun closeIconClick()
        // 没有麦克风权限时的埋点
        fun noPermissionShow()
        // 有麦克风权限时的埋点
        fun showPop()
        // 去设置
        fun gotToSettings()
        // 点击发送后的回调
        fun sendBtClick(text: String)
        // 没有开启麦克风权限点击取消
        fun cancelPermission()
        // 记录第一次开始输入
        fun showStartRecord()
    }
}
