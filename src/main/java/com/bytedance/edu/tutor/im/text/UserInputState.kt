/*
 * States for when typing and voice recording start and end.
 */
package com.bytedance.edu.tutor.im.text

enum class UserInputState {
    IS_TYPING,
    END_TYPE,
    IS_RECORDING_VOICE,
    END_RECORD_VOICE
}
