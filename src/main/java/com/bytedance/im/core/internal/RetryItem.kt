package com.bytedance.im.core.internal

import com.bytedance.im.core.client.callback.Callback2
import com.bytedance.im.core.history.Conversation
import com.bytedance.im.core.internal.model.badge.SendOperation

/**
 * 会话信息请求的重试项
 */
class RetryItem constructor(@JvmField val type: Int, @JvmField val retryCount: Int, @JvmField val result: SendOperation.SendResult, @JvmField val callback: Callback2<Conversation>)
