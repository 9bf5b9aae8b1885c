/*
 * Carries one speech-kit message as mutable fields: type, text, path, duration, volume and error
 * details, with the type defaulting to its error value.
 */
package com.bytedance.edu.tutor.tutor_speech

data class SpeechKitMessageData (
    var msgType: SpeechKitMessageType = SpeechKitMessageType.SpeechKitMessageTypeError,
    var text: String = "",
    var asrTextChanged: Boolean = true,
    var path: String = "",
    var duration: Double = 0.0,
    var volume: Double = 0.0,
    var errMsg: String = "",
    var errType: SpeechKitMessageErrorType = SpeechKitMessageErrorType.SpeechKitMessageErrorTypeNormal,
    var errCode: Int = 0
)
