package com.bytedance.edu.tutor.adapter.phototrans.enums

/**
 * Declaration order is not playback order: Init and Loading follow End.
 */
enum class PhotoTransParagraphPlayStatus {
    Play, // 播放
    Pause, // 暂停
    End, // 播放结束
    Init, // 初始化
    Error, // 播放出错
    Loading // 加载中
}
