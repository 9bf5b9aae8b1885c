/*
 * Event tagged RecOpt that carries a placeholder option.
 */
package com.bytedance.edu.tutor.im.input

import com.bytedance.edu.tutor.voice.input.PlaceholderOption

class PlaceholderEvent (val opt: PlaceholderOption): InputEvent(InputType.RecOpt)
