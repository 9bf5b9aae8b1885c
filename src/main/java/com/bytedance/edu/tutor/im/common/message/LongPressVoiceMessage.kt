/*
 * Message carrying optional text, a long-press option and an optional listener. The classification
 * helpers count it as neither input nor pending.
 */
package com.bytedance.edu.tutor.im.common.message

import com.bytedance.edu.tutor.voice.input.LongPressOption
import com.bytedance.edu.tutor.voice.input.LongPressVoiceIntentListener

class LongPressVoiceMessage(val text: String?,
                            val longPressOption: LongPressOption,
                            val listener: LongPressVoiceIntentListener?) : ImMessage()
