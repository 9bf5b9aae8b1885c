package com.bytedance.edu.tutor.im.common.card

/**
 * No explicit values, so ordinal follows declaration order and DEFAULT is ordinal 0.
 */
enum class LocalEmotionType {
    DEFAULT,   // 正常
    LISTEN_USER_SAYING,// 用户正在录音
    WATCH_USER_TYPING, // 用户正在打字
    SAY_HELLO //打招呼
}
