/*
 * Marks the start and end of typing and of voice recording.
 */
package com.bytedance.edu.tutor.voice.dialog

enum class UserInputState {
    IS_TYPING, END_TYPE, IS_RECORDING_VOICE, END_RECORD_VOICE
}
