package com.bytedance.edu.tutor.tutor_speech

/**
 * Events delivered through SpeechMessageListener.onSpeechMessage. Entries carry no explicit code,
 * so inserting or reordering them shifts every later ordinal.
 */
enum class SpeechKitMessageType {
    /*
    * engine message type
    * */

    // 引擎启动
    SpeechKitMessageTypeStartEngine,

    // 引擎停止
    SpeechKitMessageTypeStopEngine,

    // 音频转文本消息，部分识别结果
    SpeechKitMessageTypeASRPartResult,

    // 音频转文本消息，最终识别结果
    SpeechKitMessageTypeASRFinalResult,

    // 开始音频转文本
    SpeechKitMessageTypeASRRecordBegin,

    // 音频转文本结束
    SpeechKitMessageTypeASRRecordEnd,

    // 录音超时
    SpeechKitMessageTypeASRRecordTimeOut,

    // 已发起 TTS
    SpeechKitMessageTypeTTSSynthesisBegin,

    // 已暂停 TTS
    SpeechKitMessageTypeTTSPause,

    // 恢复 TTS 播放
    SpeechKitMessageTypeTTSResume,

    // TTS 音频数据
    SpeechKitMessageTypeTTSAudioData,

    // TTS 合成结束
    SpeechKitMessageTypeTTSSynthesisEnd,
    // TTS 开始播放声音
    SpeechKitMessageTypeTTSStartPlaying,

    // TTS 完成播放
    SpeechKitMessageTypeTTSFinishPlaying,

    // TTS 流式播放完成
    SpeechKitMessageTypeTTSStreamingFinishPlaying,

    // TTS 播放进度
    SpeechKitMessageTypeTTSPlayProgress,

    // TTS 播放中断
    SpeechKitMessageTypeTTSPlayBroken,

    // TTS 网络重试
    SpeechKitMessageTypeTTSNetRetry,

    // 音量变化
    SpeechKitMessageTypeVolumeLevel,

    // 权限错误
    SpeechKitMessageTypePermissionError,

    // SpeechKit 模块错误
    SpeechKitMessageTypeError,
}
