/*
 * Error categories for SpeechKit messages, separating missing video and network request failures
 * from ordinary errors.
 */
package com.bytedance.edu.tutor.tutor_speech

enum class SpeechKitMessageErrorType {
    // 无视频
    SpeechKitMessageErrorTypeNoVideo,
    // 普通错误
    SpeechKitMessageErrorTypeNormal,
    // 网络请求错误
    SpeechKitMessageErrorTypeNetError
}
