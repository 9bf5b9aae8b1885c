/*
 * Lists the states a media record controller can report, including finished.
 */
package com.bytedance.edu.tutor.player.mediarecorder

enum class MediaRecordControllerState {
    ON_RECORDING,            // 录制中
    ON_PLAYING,              // 播放中
    ON_ABLE,                 // 可用
    ON_FINISH,               // 结束
}
