/*
 * Message pairing display text with the emoji content it refers to.
 */
package com.bytedance.edu.tutor.im.common.message

import hippo.message.ai_tutor_im.message.kotlin.EmojiContent

class EmojiMessage(val text: String, val item: EmojiContent
): ImMessage()
