/*
 * The three stages of a long press: pressed, cancelled or completed.
 */
package com.bytedance.edu.tutor.voice.input

enum class LongPressOption {
    /**
     * 按下
     */
    PRESS,

    /**
     * 取消
     */
    CANCEL,

    /**
     * 完成
     */
    DONE
}
