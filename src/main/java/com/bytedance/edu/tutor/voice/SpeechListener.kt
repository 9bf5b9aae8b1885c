/*
 * Turns SpeechKit engine messages into state changes on one TTSDualStreamDelegate and
 * notifications to its VoiceCallback. Each handled message type switches to the main thread
 * through the delegate's runInMain, sets status, and calls the matching callback method with the
 * delegate's uuid. For the ending types (finish, stop, errors), it also asks the host to release
 * the delegate and folds the delegate's events back with a RESIZE, so the same text can be
 * synthesized again. Unhandled types are only logged.
 */
package com.bytedance.edu.tutor.voice

import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tutor_speech.SpeechMessageListener
import com.bytedance.edu.tutor.tutor_speech.SpeechKitMessageData
import com.bytedance.edu.tutor.tutor_speech.SpeechKitMessageType

class SpeechListener (
    private val delegate: TTSDualStreamDelegate,
    private val host: IBindHost,
) : SpeechMessageListener {
    /**
     * Every message is logged before dispatch. Callbacks use safe calls, so with no bound callback
     * the notification is dropped while status still changes.
     */
    override fun onSpeechMessage(type: SpeechKitMessageType, data: SpeechKitMessageData) {
        Logger2.info("TTS-JSB","TTSDualStreamDelegate："+type)
        delegate.log("call=${delegate.uuid}" + "-data=$data")
        when(type){
            SpeechKitMessageType.SpeechKitMessageTypeTTSPause->{
                delegate.apply {
                    runInMain {
                        status = PlayStatus.PAUSE
                        voiceCallback?.pause(delegate.uuid)
                    }
                }
            }
            //设置Resume状态，将状态回调给callback
            SpeechKitMessageType.SpeechKitMessageTypeTTSResume->{
                delegate.apply {
                    runInMain {
                        status = PlayStatus.RESUME
                        voiceCallback?.resume(delegate.uuid)
                    }
                }
            }
            // 设置Play状态，将状态回调给callback
            SpeechKitMessageType.SpeechKitMessageTypeTTSStartPlaying->{
                delegate.apply {
                    runInMain {
                        status = PlayStatus.PLAYING
                        voiceCallback?.startStatus(delegate.uuid)
                    }
                }
            }
            //设置INIT状态，将播放结束回调给callback
            //同时由host释放此delegate
            SpeechKitMessageType.SpeechKitMessageTypeTTSStreamingFinishPlaying->{
                delegate.apply {
                    runInMain {
                        status = PlayStatus.INIT
                        // needCallback is checked only here and in the stop branch; pause, resume,
                        // start and error notifications ignore it.
                        if(needCallback){
                            voiceCallback?.finishPlayStatus("", delegate.uuid)
                        }
                        host.release(delegate)
                        // This RESIZE is applied through handleProduce directly rather than
                        // through resizeMsg, so the queues are folded back at once without running
                        // handleConsumer.
                        handleProduce(TTSDualStreamDelegate.StreamData(TTSDualStreamDelegate.EventType.RESIZE))
                    }
                }
            }
            //将停止状态回调给callback，同时由host释放此delegate
            SpeechKitMessageType.SpeechKitMessageTypeStopEngine->{
                // Status is left as it was here, unlike in the finish and error branches.
                delegate.apply {
                    runInMain {
                        if(needCallback){
                            voiceCallback?.stopStatus("", delegate.uuid)
                        }
                        host.release(delegate)
                        // resizeMsg posts the RESIZE through handleMsg, so handleConsumer also
                        // runs after the queues are folded back.
                        resizeMsg()
                    }
                }

            }
            // Permission errors and general errors are handled the same way: status is reset to
            // INIT, the engine's errMsg and errCode are reported, then the delegate is released
            // and its events are re-queued.
            SpeechKitMessageType.SpeechKitMessageTypePermissionError->{
                delegate.apply {
                    runInMain {
                        status = PlayStatus.INIT
                        voiceCallback?.err(data.errMsg, data.errCode, delegate.uuid, "")
                        host.release(delegate)
                        resizeMsg()
                    }
                }
            }
            SpeechKitMessageType.SpeechKitMessageTypeError->{
                delegate.apply {
                    runInMain {
                        status = PlayStatus.INIT
                        voiceCallback?.err(data.errMsg, data.errCode, delegate.uuid, "")
                        host.release(delegate)
                        resizeMsg()
                    }
                }
            }
            else -> {}
        }
    }

}
