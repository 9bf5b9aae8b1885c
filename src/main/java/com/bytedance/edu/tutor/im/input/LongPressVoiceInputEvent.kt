/*
 * Voice input event for a long press, carrying optional text, its option and an optional listener.
 */
package com.bytedance.edu.tutor.im.input

import com.bytedance.edu.tutor.voice.input.LongPressOption
import com.bytedance.edu.tutor.voice.input.LongPressVoiceIntentListener

class LongPressVoiceInputEvent(
    val text: String?,
    val longPressOption: LongPressOption,
    val listener: LongPressVoiceIntentListener?
) : InputEvent(InputType.Voice) {
}
