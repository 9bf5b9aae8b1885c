/*
 * Handles a JS bridge request to start speech recognition: it checks NetworkUtils.c and microphone
 * permission, answers the bridge callback, then runs recognition through one of two engines chosen
 * by JsbHelper.canUseAudio. Both engine paths turn their callbacks into the same three JS events:
 * change events with partial text and a voice-active flag, error events, and success events. Each
 * session keeps its voice flag and last text in locals captured by its callback object, so calls
 * within one session share them but separate sessions do not. When needUpload is set, the final
 * audio file is uploaded in the activity's lifecycle scope, and a second success event carries the
 * returned video id.
 */
package com.bytedance.edu.tutor.im.jsb

import androidx.lifecycle.lifecycleScope
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.audio.AudioAsrManager
import com.bytedance.edu.tutor.audio.callback.AudioAsrAdapter
import com.bytedance.edu.tutor.audio.misc.AsrSession
import com.bytedance.edu.tutor.audio.misc.AudioAsrConfig
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.lifecycle.activityLifecycleOwner
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.permission.PermissionCallback
import com.bytedance.edu.tutor.permission.PermissionUtils
import com.bytedance.edu.tutor.voice.AsrExtraParam
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.edu.tutor.voice.VoiceASRCallback
import com.bytedance.edu.tutor.xbridge.idl.event.AsrOnChangeJSBEvent
import com.bytedance.edu.tutor.xbridge.idl.event.AsrOnErrorJSBEvent
import com.bytedance.edu.tutor.xbridge.idl.event.AsrOnSuccessJSBEvent
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsStartASRMethodIDL
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsStartASRMethodIDL.StartASRParamModel
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsStartASRMethodIDL.StartASRResultModel
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.ixlaren.photo.json.UploadMediaUtil
import com.ss.android.agilelogger.ALog
import com.edu.tutor.guix.button.TutorButtonStyle
import com.edu.tutor.guix.dialog.ActionStyle
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.dialog.TutorAlertColor
import com.edu.tutor.guix.dialog.TutorAlertStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StartAsrMethod : AbsStartASRMethodIDL() {
    /**
     * Runtime permission checked before recording and requested when missing.
     */
    private val permissions = arrayOf("android.permission.RECORD_AUDIO")

    /**
     * Every branch answers the callback. On the permitted branch, onSuccess comes after
     * recognition has been started, not after it finishes, so results reach the page later as
     * events tagged with a task id.
     */
    override fun handle(bridgeContext: com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext, params: StartASRParamModel, callback: CompletionBlock<StartASRResultModel>) {
        MethodCollector.i(5547)
        Logger2.info("ASR_JSB", "handle startASR: taskID=" + params.taskID + ", lang=" + params.lang + ", needUpload=" + params.needUpload)
        try {
            // When NetworkUtils.c returns false, the page gets both an error event for the taskID
            // and a callback failure with code 0.
            if (!NetworkUtils.c(bridgeContext.ownerActivity)) {
                AsrOnErrorJSBEvent(params.taskID, AsrOnErrorJSBEvent.ErrorCode.NETWORK_ERROR.value).send()
                callback.onFailure(0, "net work error")
            } else if (PermissionUtils.hasPermissions(bridgeContext.ownerActivity, permissions)) {
                val ownerActivity = bridgeContext.ownerActivity
                // If the activity is gone, no session starts, but the callback below still reports
                // success.
                if (ownerActivity != null) {
                    // lifecycleScope is cancelled when the activity is destroyed, which also
                    // cancels any upload coroutine launched later from the engine callbacks.
                    startAsrWithScope(bridgeContext, ownerActivity.activityLifecycleOwner.lifecycleScope, params)
                }
                callback.onSuccess(com.bytedance.sdk.xbridge.cn.registry.core.c.c_2.a(StartASRResultModel::class))
            } else {
                // The request is asynchronous, and its success callback is empty, so granting
                // permission does not start recognition by itself.
                PermissionUtils.requestPermissions(bridgeContext.ownerActivity, permissions, "麦克风权限使用说明", "用于采集音频以实现语音输入功能", object : PermissionCallback {
                    override fun success() {
                    }

                    // On denial, shows a dialog whose confirm action opens the app settings; the
                    // cancel action only dismisses it.
                    override fun fail(denies: Array<String>) {
                        val ownerActivity = bridgeContext.ownerActivity
                        if (ownerActivity != null) {
                            val tutorAlert = TutorAlert(ownerActivity, TutorAlertStyle.Normal, TutorAlertColor.Normal)
                            tutorAlert.setTitle("您尚未开启麦克风权限")
                            tutorAlert.setMessage("请开启麦克风权限以通过语音进行输入")
                            tutorAlert.setOkAction(AlertAction("去设置", ActionStyle(TutorButtonStyle.Warning)) {
                                PermissionUtils.openAppSettings(ownerActivity)
                            })
                            tutorAlert.setCancelAction(AlertAction("以后再说"))
                            tutorAlert.addOnDismissListener { }
                            tutorAlert.show()
                        }
                    }
                })
                // These run right after the request is issued, without waiting for the user's
                // choice, so this branch always ends in failure code -1 and an OTHER_ERROR event.
                AsrOnErrorJSBEvent(params.taskID, AsrOnErrorJSBEvent.ErrorCode.OTHER_ERROR.value).send()
                callback.onFailure(-1, "no audio permission")
            }
        } catch (e: Exception) {
            // Any exception becomes failure code 0 with the exception text, the same code the
            // network branch uses.
            callback.onFailure(0, e.toString())
        }
        MethodCollector.o(5547)
    }

    /**
     * Both paths receive the same scope and params; only the engine and its callback type differ.
     */
    private fun startAsrWithScope(bridgeContext: com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext, coroutineScope: CoroutineScope, startASRParamModel: StartASRParamModel) {
        MethodCollector.i(5550)
        if (JsbHelper.canUseAudio(bridgeContext)) {
            startAsrByAudio(coroutineScope, startASRParamModel)
        } else {
            startAsrByRecord(coroutineScope, startASRParamModel)
        }
        MethodCollector.o(5550)
    }

    /**
     * Record-based path: engine callbacks are translated into JS events, and the status callbacks
     * are left empty because the page only consumes text, volume, errors and the final result.
     */
    fun startAsrByRecord(coroutineScope: CoroutineScope, startASRParamModel: StartASRParamModel) {
        MethodCollector.i(5625)
        var isVoiceActive = false
        var lastText = ""
        val callback = object : VoiceASRCallback() {

            override fun timeOut() {
            }

            override fun startEngine() {
            }

            override fun startStatus(uuid: String) {
            }

            override fun stopStatus(path: String, uuid: String) {
            }

            override fun finishPlayStatus(path: String, uuid: String) {
            }

            override fun playBroken(uuid: String) {
            }

            override fun loadStatus(uuid: String) {
            }

            // Codes 1012 and 1013 both map to NO_CONTENT_ERROR; any other code, including null,
            // becomes OTHER_ERROR. The event uses the engine's uuid rather than params.taskID.
            override fun err(errorMsg: String?, code: Int?, uuid: String, path: String) {
                ALog.e("ASR_JSB", "code: $code err: $errorMsg uuid: $uuid")
                if (code != null && code == 1012) {
                    AsrOnErrorJSBEvent(uuid, AsrOnErrorJSBEvent.ErrorCode.NO_CONTENT_ERROR.value).send()
                } else if (code != null && code == 1013) {
                    AsrOnErrorJSBEvent(uuid, AsrOnErrorJSBEvent.ErrorCode.NO_CONTENT_ERROR.value).send()
                } else {
                    AsrOnErrorJSBEvent(uuid, AsrOnErrorJSBEvent.ErrorCode.OTHER_ERROR.value).send()
                }
            }

            // Keeps the latest partial text so that voice-flag events sent from volumeChange can
            // repeat it.
            override fun receiveText(data: String) {
                ALog.i("ASR_JSB", "receiveText: $data")
                lastText = data
                AsrOnChangeJSBEvent(startASRParamModel.taskID, isVoiceActive, data).send()
            }

            // Emits only on transitions. For volumes 0.01, 0.05, 0.08, 0.01 it sends one true
            // event at 0.05 and one false event at the last 0.01, each carrying lastText. A value
            // of exactly 0.02 counts as silence.
            override fun volumeChange(d: Double) {
                if (d > 0.02) {
                    if (!isVoiceActive) {
                        isVoiceActive = true
                        ALog.i("ASR_JSB", "voice changed: true")
                        AsrOnChangeJSBEvent(startASRParamModel.taskID, true, lastText).send()
                    }
                } else if (isVoiceActive) {
                    isVoiceActive = false
                    ALog.i("ASR_JSB", "voice changed: false")
                    AsrOnChangeJSBEvent(startASRParamModel.taskID, false, lastText).send()
                }
            }

            // The success event goes out at once with an empty vid; an upload may follow with a
            // second event.
            override fun finalResult(text: String, path: String, uuid: String) {
                ALog.i("VoiceLongPressInputManager", "finalResult: $text uuid: $uuid")
                AsrOnSuccessJSBEvent(uuid, text, "").send()
                if (startASRParamModel.needUpload) {
                    uploadRecordAudio(coroutineScope, uuid, text, path)
                }
            }
        }
        val taskID = startASRParamModel.taskID
        val asrExtraParam = AsrExtraParam().apply {
            asrScene = "jsb-startASR"
            useAudio = false
        }
        // A null lang falls back to "common".
        IMVoicePlayUtils.createRecord(taskID, callback, asrExtraParam).applyOptions {
            withLang(startASRParamModel.lang ?: "common")
        }.start()
        MethodCollector.o(5625)
    }

    /**
     * Returns as soon as the coroutine is launched; the upload outcome reaches the page only as an
     * event.
     */
    fun uploadRecordAudio(coroutineScope: CoroutineScope, taskId: String, text: String, path: String) {
        MethodCollector.i(5629)
        coroutineScope.safeLaunch {
            val appInfoService = com.bytedance.news.common.service.manager.d.a(AppInfoService::class.java) as AppInfoService?
            if (appInfoService == null) {
                val message = "Fail to get service: " + AppInfoService::class.java.name
                Logger2.error("ServiceManagerWrapper", message)
                com.bytedance.crash.f_2.a(message)
            }
            // Debug-only log, printed for debuggable or local builds
            if (appInfoService != null && (appInfoService.isApkDebuggable() || appInfoService.isLocal()) && "ASR_JSB".isNotEmpty()) {
                Logger2.debug("ASR_JSB", "Upload audio after final result: taskId=$taskId, path=$path")
            }
            // Runs the blocking upload on the IO dispatcher, then resumes on the scope's
            // dispatcher to send events.
            val resp = withContext(Dispatchers.IO) {
                UploadMediaUtil.loadVideo(path)
            }
            // A missing or empty videoId counts as failure. Failure is only logged and sends no
            // error event, so the page keeps the earlier success that had an empty vid.
            val vid = resp?.videoId?.takeIf { it.isNotEmpty() }
            if (vid != null) {
                Logger2.info("ASR_JSB", "Success to upload asr audio: taskID=$taskId, vid=$vid")
                val appInfo = com.bytedance.news.common.service.manager.d.a(AppInfoService::class.java) as AppInfoService?
                if (appInfo == null) {
                    val message = "Fail to get service: " + AppInfoService::class.java.name
                    Logger2.error("ServiceManagerWrapper", message)
                    com.bytedance.crash.f_2.a(message)
                }
                if (appInfo != null && (appInfo.isApkDebuggable() || appInfo.isLocal()) && "ASR_JSB".isNotEmpty()) {
                    Logger2.debug("ASR_JSB", "upload record audio: taskId=$taskId, path=$path")
                }
                // Second success for the same task. For example, a final text "hi" first sends
                // (taskId, "hi", "") and then (taskId, "hi", vid) once the upload returns a vid.
                AsrOnSuccessJSBEvent(taskId, text, vid).send()
            } else {
                Logger2.info("ASR_JSB", "Fail to upload asr audio: taskID=$taskId")
            }
        }
        MethodCollector.o(5629)
    }

    /**
     * Audio-manager path that mirrors startAsrByRecord, with AsrSession carrying the task id,
     * text, volume, path and error fields.
     */
    private fun startAsrByAudio(coroutineScope: CoroutineScope, startASRParamModel: StartASRParamModel) {
        MethodCollector.i(5711)
        var isVoiceActive = false
        var lastText = ""
        Logger2.info("ASR_JSB", "[startAsrByAudio] taskID=" + startASRParamModel.taskID + " conversationId=" + startASRParamModel.conversationId + " lang=" + startASRParamModel.lang + ", needUpload=" + startASRParamModel.needUpload)
        val taskID = startASRParamModel.taskID
        val conversationId = startASRParamModel.conversationId
        val callback = object : AudioAsrAdapter() {
            override fun onError(asrSession: AsrSession) {
                super.onError(asrSession)
                Logger2.error("ASR_JSB", "[startAsrByAudio] onError taskId=" + asrSession.taskId + " errorCode=" + asrSession.errorCode + " errorMsg=" + asrSession.errorMsg)
                // Only 1013 maps to NO_CONTENT_ERROR here; every other code becomes OTHER_ERROR.
                val errorCode = (if (asrSession.errorCode == 1013) AsrOnErrorJSBEvent.ErrorCode.NO_CONTENT_ERROR else AsrOnErrorJSBEvent.ErrorCode.OTHER_ERROR).value
                AsrOnErrorJSBEvent(asrSession.taskId ?: "", errorCode).send()
            }

            override fun onStream(asrSession: AsrSession) {
                super.onStream(asrSession)
                Logger2.info("ASR_JSB", "[startAsrByAudio] onStream taskId=" + asrSession.taskId + " txt=" + asrSession.txt)
                lastText = asrSession.txt
                // Change events use params.taskID, while error and result events use the session's
                // taskId, or "" when it is null.
                AsrOnChangeJSBEvent(startASRParamModel.taskID, isVoiceActive, asrSession.txt).send()
            }

            override fun onResult(asrSession: AsrSession) {
                super.onResult(asrSession)
                Logger2.info("ASR_JSB", "[startAsrByAudio] onResult taskId=" + asrSession.taskId + " txt=" + asrSession.txt)
                AsrOnSuccessJSBEvent(asrSession.taskId ?: "", asrSession.txt, "").send()
                if (startASRParamModel.needUpload) {
                    uploadRecordAudio(coroutineScope, asrSession.taskId ?: "", asrSession.txt, asrSession.path)
                }
            }

            override fun onVolume(asrSession: AsrSession) {
                super.onVolume(asrSession)
                // Same transition logic as volumeChange, with a threshold of 30.0f: a volume of
                // exactly 30.0f counts as silence.
                if (asrSession.volume > 30.0f) {
                    if (!isVoiceActive) {
                        isVoiceActive = true
                        Logger2.info("ASR_JSB", "[startAsrByAudio] onVolume voice changed: true")
                        AsrOnChangeJSBEvent(startASRParamModel.taskID, true, lastText).send()
                    }
                } else if (isVoiceActive) {
                    isVoiceActive = false
                    Logger2.info("ASR_JSB", "[startAsrByAudio] onVolume voice changed: false")
                    AsrOnChangeJSBEvent(startASRParamModel.taskID, false, lastText).send()
                }
            }
        }
        // Passes a fixed "zh" language, so params.lang is not used on this path. A null
        // conversationId becomes "", and the options string sets enable_asr_twopass to false.
        AudioAsrManager.startAsr(taskID, conversationId ?: "", "zh", "{\"enable_asr_twopass\":false}", callback, AudioAsrConfig(scene = "jsb-startASR"))
        MethodCollector.o(5711)
    }
}
