package com.bytedance.edu.tutor.im.model.model

import com.bytedance.im.core.history.ImMessage

/**
 * A channel message that reached the page, handed on whole.
 */
class MessageEvent(val message: ImMessage) : ContentModel()
