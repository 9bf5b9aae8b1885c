package com.valreria.im.internal.network.link.impl.sami.filter

import com.valreria.im.internal.network.link.service.FlowLinkMessage

/**
 * 更多定制逻辑需求，在 Filter 里进行处理
 */
sealed class MessageFilter {
    /**
     * 是否激活。如果为 true，表示拦截器已生效，需要进行流程处理。
     */
    var active : Boolean = true
    /**
     * 过滤消息。
     * @param messages 消息列表
     * @return 过滤后的消息列表
     */
    abstract fun filter(messages: List<FlowLinkMessage>): List<FlowLinkMessage>
}
