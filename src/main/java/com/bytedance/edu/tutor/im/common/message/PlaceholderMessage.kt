/*
 * Message holding only a placeholder option; the helpers count it as input and always pending.
 */
package com.bytedance.edu.tutor.im.common.message

import com.bytedance.edu.tutor.voice.input.PlaceholderOption

class PlaceholderMessage(val recOpt: PlaceholderOption) : ImMessage()
