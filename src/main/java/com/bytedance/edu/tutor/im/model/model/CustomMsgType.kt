package com.bytedance.edu.tutor.im.model.model

/**
 * 自定义消息类型枚举
 */
enum class CustomMsgType(val value: Int) {
    /**
     * Each entry keeps a fixed, distinct Int value independent of declaration order.
     */
    TEXT(1),                    // 普通文本
    TEXT_AND_VOICE(2),          // 文本和语音
    CAMERA_RESULT(3),           // 拍照结果
    VOICE_LOADING(4),           // 语音loading
    SPOKEN_PRACTICING(5),       // 口语练习
}
