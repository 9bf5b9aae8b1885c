/*
 * Enumerates the task kinds: one-sentence speech recognition and two ways of requesting synthesis.
 */
package com.valreria.audio.audiov3.config

enum class BusinessTypeEnum {

    /**
     * 一句话语音识别任务
     */
    ASR,

    /**
     * TTS请求合成任务：获取一个消息的tts
     */
    TTS_BY_MSG_ID,

    /**
     * TTS请求合成任务：直接根据输入的文本返回audio信息
     */
    TTS_BY_TEXT,
}
