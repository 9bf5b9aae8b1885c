/*
 * Turns SpeechTts engine messages for one TTSSynthesisDelegate into status changes and
 * VoiceCallback notifications, posting every reaction onto the main thread through the delegate's
 * runInMain. Pause, resume and start-playing events set the matching status and forward the
 * delegate's uuid. Finish and stop-engine events notify only while needCallback is true. A
 * finished stream or any error also releases the delegate from the host. Other message types are
 * ignored.
 */
package com.bytedance.edu.tutor.voice

import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.tutor_speech.SpeechKitMessageData
import com.bytedance.edu.tutor.tutor_speech.SpeechKitMessageType
import com.bytedance.edu.tutor.tutor_speech.SpeechMessageListener

class TTSSynthesisListener(private val delegate: TTSSynthesisDelegate, private val host: IBindHost) : SpeechMessageListener {
    override fun onSpeechMessage(type: SpeechKitMessageType, data: SpeechKitMessageData) {
        Logger2.debug("TTS-JSB", "TTSSynthesisDelegate：${type}")
        delegate.log("call=${delegate.uuid}-data=$data")
        when (type) {
            SpeechKitMessageType.SpeechKitMessageTypeTTSPause -> {
                delegate.runInMain {
                    delegate.status = PlayStatus.PAUSE
                    delegate.voiceCallback?.pause(delegate.uuid)
                }
            }
            SpeechKitMessageType.SpeechKitMessageTypeTTSResume -> {
                delegate.runInMain {
                    delegate.status = PlayStatus.RESUME
                    delegate.voiceCallback?.resume(delegate.uuid)
                }
            }
            SpeechKitMessageType.SpeechKitMessageTypeTTSStartPlaying -> {
                delegate.runInMain {
                    delegate.status = PlayStatus.PLAYING
                    delegate.voiceCallback?.startStatus(delegate.uuid)
                }
            }
            SpeechKitMessageType.SpeechKitMessageTypeTTSStreamingFinishPlaying -> {
                delegate.runInMain {
                    if (delegate.needCallback) {
                        delegate.voiceCallback?.finishPlayStatus("", delegate.uuid)
                    }
                    // Release happens even when needCallback is false, so a silent finish still
                    // frees the delegate.
                    host.release(delegate)
                }
            }
            // Status is left unchanged and nothing is released here; the delegate's own stop
            // already does both.
            SpeechKitMessageType.SpeechKitMessageTypeStopEngine -> {
                delegate.runInMain {
                    if (delegate.needCallback) {
                        delegate.voiceCallback?.stopStatus("", delegate.uuid)
                    }

                }
            }
            SpeechKitMessageType.SpeechKitMessageTypePermissionError,
            SpeechKitMessageType.SpeechKitMessageTypeError -> {
                delegate.runInMain {
                    // Permission failures share this path; status goes back to INIT, and the
                    // engine's errMsg and errCode are passed on with an empty extra.
                    delegate.status = PlayStatus.INIT
                    delegate.voiceCallback?.err(data.errMsg, data.errCode, delegate.uuid, "")

                    host.release(delegate)
                }
            }
            else -> {
            }
        }
    }
}
