/*
 * Text input event; the text may be null.
 */
package com.bytedance.edu.tutor.im.input

class TextEvent(val text: String?) : InputEvent(InputType.Text)
