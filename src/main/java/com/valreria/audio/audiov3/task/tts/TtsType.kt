/*
 * Chooses whether TTS plays by message id or by text passed in directly.
 */
package com.valreria.audio.audiov3.task.tts

enum class TtsType {
    TTS_BY_MSG_ID, // 用消息id播放
    TTS_BY_TEXT // 直接传文本播放
}
