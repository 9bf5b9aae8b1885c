package com.bytedance.edu.tutor.voice.input

/**
 * Selects which input controls the panel offers.
 */
enum class InputFeatureMode {
    NORMAL, // 常态文本+语音+按钮
    ONLY_VOICE, // 只支持语音
    ONLY_INPUT, // 只支持文本
    NORMAL_DOWNGRADE_VOICE, // 常态文本+语音+按钮, 语音降级到播放
}
