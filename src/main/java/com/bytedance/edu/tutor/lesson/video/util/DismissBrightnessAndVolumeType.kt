package com.bytedance.edu.tutor.lesson.video.util

/**
 * 隐藏亮度和音量的展示元素界面
 */
enum class DismissBrightnessAndVolumeType {
    ActivityWidget , // activity的界面
    VideoWidget ,  // 视频播放器
    All // 全部
}
