/*
 * Enumerates four local emotion states, with no data attached.
 */
package com.bytedance.edu.tutor.im.model.model

/**
 * 本地Emotion
 */
enum class LocalEmotionType {
    DEFAULT,
    LISTEN_USER_SAYING,
    WATCH_USER_TYPING,
    SAY_HELLO
}
