/*
 * Three availability levels for a recording: invalid, pending and valid.
 */
package com.bytedance.edu.tutor.player.mediarecorder

enum class MediaRecordState {
    INVALID,            // 不可用
    PENDING,             // 准备就绪
    VALID               // 可用状态
}
