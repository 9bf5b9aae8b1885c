/*
 * Selects video or audio recording, with UNKNOWN when neither applies.
 */
package com.bytedance.edu.tutor.player.mediarecorder

enum class MediaRecorderType {
    VIDEO_RECORDER,     // 视频录制
    AUDIO_RECORDER,     // 音频录制
    UNKNOWN             // 未定义录制
}
