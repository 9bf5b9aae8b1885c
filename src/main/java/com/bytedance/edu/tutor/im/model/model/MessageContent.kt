/*
 * Content model that wraps one IM SDK message, exposed as message.
 */
package com.bytedance.edu.tutor.im.model.model

import com.bytedance.im.core.history.ImMessage

class MessageContent(val message: ImMessage) : ContentModel()
