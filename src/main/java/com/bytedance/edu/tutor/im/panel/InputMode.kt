/*
 * Two modes of the input bar: text editing or voice.
 */
package com.bytedance.edu.tutor.im.panel

/**
 * [InputMode]表示输入发送栏的当前模式，如文本编辑还是语音
 */
enum class InputMode {
  EDIT, VOICE
}
