/*
 * Two panel edit modes, as the comments on the constants below describe.
 */
package com.bytedance.edu.tutor.im.panel

enum class EditFeatureMode {
    NORMAL,         //普通模式
    LONG_PRESS_ASR  //长按声音转文字
}
