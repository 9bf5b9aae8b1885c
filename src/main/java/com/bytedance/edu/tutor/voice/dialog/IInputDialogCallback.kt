/*
 * Declares the events an input dialog reports to its host: panel expand or collapse, dismissal
 * with its text, voice and text switching, blank taps, sent text or voice messages, the
 * custom-view container and typing or recording state.
 */
package com.bytedance.edu.tutor.voice.dialog

import android.view.MotionEvent
import android.widget.FrameLayout

interface IInputDialogCallback {
    /**
     * 展开/收起combine容器
     */
    fun panelShow(type: Int, value: Int = 0)

    fun panelAdjust(isShow: Boolean, height: Int) {}

    /**
     * dialog消失
     */
    fun dismiss(sequence: CharSequence)

    /**
     * 语音输入/文字输入切换
     */
    fun switchVoice()

    /**
     * 列表点击空白位置
     */
    fun touchBlank(event: MotionEvent) {}

    /**
     * 发送消息
     */
    fun sendMsg(msg: String, b: Boolean? = false)

    /**
     * 发送语音消息
     */
    fun sendVoice(msg: String, localurl: String)

    /**
     * 传递自定义视图的输入容器
     */
    fun transCustomView(dialogInputContainer: FrameLayout) {}

    fun getInputState(state: UserInputState)
}
