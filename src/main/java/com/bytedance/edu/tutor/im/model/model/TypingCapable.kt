package com.bytedance.edu.tutor.im.model.model

/**
 * 是否可以支持打字机效果
 */
interface TypingCapable
