package com.bytedance.edu.tutor.voice.input

/**
 * Extra panel capabilities; each constant's comment names its behaviour.
 */
enum class InputSupportMode {
    NORMAL, // 常态文本+语音+按钮
    SUPPORT_CALL, // 通话功能
    SUPPORT_KEYBOARD_HIDE_NOT_SHOW_SEND_BT, // 键盘隐藏不展示发送按钮
    SUPPORT_SEND_ALLOW_SHOWN, // 发送按钮置灰允许点击
    DOWN_GRADE_CALL, // 电话降级方案
}
