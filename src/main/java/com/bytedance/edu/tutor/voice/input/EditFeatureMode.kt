/*
 * Lists the two editing behaviours the input field can run in.
 */
package com.bytedance.edu.tutor.voice.input

enum class EditFeatureMode {
    /**
     * 普通编辑模式，响应正常edittext逻辑
     */
    NORMAL,

    /**
     * 长按说话及识别结果上屏编辑模式
     */
    LONG_PRESS_ASR,
}
