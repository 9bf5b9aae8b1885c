package com.bytedance.edu.tutor.im.model.model

/**
 * A channel message that reached the page, handed on whole: the page's channel update wraps it as a
 * [MessageContent].
 */
typealias MessageEvent = MessageContent
