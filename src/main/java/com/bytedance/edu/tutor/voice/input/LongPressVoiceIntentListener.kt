/*
 * Callback that receives a long-press task's option, its parameter and a message id.
 */
package com.bytedance.edu.tutor.voice.input

interface LongPressVoiceIntentListener {
    /**
     * msgId: 不需要message id时为占位空字符串
     */
    fun onTaskPrepare(option: String, param: String, msgId: String = "")
}
