package com.bytedance.edu.tutor.im.model.model

import com.bytedance.im.core.history.at

/**
 * Wraps the message object as a ContentModel.
 */
class MessageContent(val message: at) : ContentModel()
