/*
 * Reports a chosen input method, tagged with the Uknown input type.
 */
package com.bytedance.edu.tutor.im.input

import com.bytedance.edu.tutor.voice.input.InputMethod

class InputMethodEvent(val inputMethod: InputMethod): InputEvent(InputType.Uknown)
