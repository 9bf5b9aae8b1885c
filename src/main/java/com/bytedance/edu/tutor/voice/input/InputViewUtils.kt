/*
 * Internal checks for an InputMethod value; Java callers see them on the class InputViewKt.
 */
@file:JvmName("InputViewKt")

package com.bytedance.edu.tutor.voice.input

internal fun InputMethod.isVoice() =  this == InputMethod.VOICE

internal fun InputMethod.isKeyboard() =  this == InputMethod.KEYBOARD
