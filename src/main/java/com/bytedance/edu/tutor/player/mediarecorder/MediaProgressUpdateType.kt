/*
 * Names which activity a progress update comes from: recording, playback, cropping or draft
 * loading.
 */
package com.bytedance.edu.tutor.player.mediarecorder

enum class MediaProgressUpdateType {
    ON_RECORDING,                       // 录制中
    ON_PLAYING,                         // 播放中
    ON_CROP,                            // 剪切中
    ON_DRAFT_LOADING                    // 草稿加载中
}
