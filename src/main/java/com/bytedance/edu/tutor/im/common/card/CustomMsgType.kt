package com.bytedance.edu.tutor.im.common.card

/**
 * Numbering starts at 1. No entry maps to 0.
 */
enum class CustomMsgType(val value:Int) {
    TEXT(1), // 文字
    TEXT_AND_VOICE(2),// 文字和语音
    CAMERA_RESULT(3), // 拍照
    VOICE_LOADING(4),// 语音加载（没有文字）
    SPOKEN_PRACTICING(5) // 口语练习中
}
