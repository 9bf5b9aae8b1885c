package com.valreria.audio.audiov3.task.tts

/**
 * 流式 TTS 任务类型
 */
enum class TtsStreamType {
    /**
     * A streaming task is expected to receive START, then any number of APPEND, then END.
     */
    START,
    APPEND,
    END
}
