package com.bytedance.edu.tutor.player.mediarecorder

/**
 * INVALID and VALID give availability; the ON_ states follow one recording session.
 */
enum class MediaRecorderState {
    INVALID,            // 不可用
    VALID,              // 可用

    ON_PREPARED,        // 准备录制
    ON_RECORDING,       // 录制中
    ON_PAUSE,           // 暂停录制
    ON_STOP             // 结束录制
}
