package com.bytedance.edu.tutor.lesson.video.widget

/**
 * Toast类型
 */
enum class ToastType {
    QuicklyForward,  // 快进
    QuicklyBackward, // 快退
    ForwardTenSeconds, // 向前十秒
    BackwardTenSeconds,  // 向后十秒
    SpeedChange  // 播放速度调整
}
